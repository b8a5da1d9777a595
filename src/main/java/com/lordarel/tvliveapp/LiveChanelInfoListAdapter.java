/*
 * Shows the programs of one group as plain text rows. Each row shows the program's name, and its
 * activated state follows isPlay. The base adapter inflates getLayoutId and wraps each view with
 * createHolder.
 */
package com.lordarel.tvliveapp;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The programs of one group; the isPlay mark is shown as the item's activated state.
 */
public class LiveChanelInfoListAdapter extends AbstractBaseAdapter<LiveChanelBeanV2.ItemsBean, RecyclerView.ViewHolder> {

    public LiveChanelInfoListAdapter(List<LiveChanelBeanV2.ItemsBean> mDatas) {
        super(mDatas);
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position, LiveChanelBeanV2.ItemsBean bean) {
        ((TextView) holder.itemView).setText(bean.name);
        // This is set on every bind, false as well as true, so a recycled row that showed the
        // playing program loses the mark.
        holder.itemView.setActivated(bean.isPlay);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view) {
        // This is an empty anonymous subclass of the abstract ViewHolder. bindHolder casts
        // itemView to TextView, so the layout's root must be a TextView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_live_chanel_info;
    }
}
