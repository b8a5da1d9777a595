/*
 * A channel group built by getLiveData: a name, a selection flag and its list of items, each
 * holding a name, a URL and a play flag.
 */
package com.lordarel.tvliveapp;

import java.util.List;

public class LiveChanelBeanV2 {
    public String name;
    public String code;
    public boolean isSelect;
    public List<ItemsBean> items;

    public LiveChanelBeanV2(String name, boolean isSelect) {
        this.name = name;
        this.isSelect = isSelect;
    }

    public static class ItemsBean {


        public String name;
        public String url;
        public boolean isPlay;

        public ItemsBean(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }


}
