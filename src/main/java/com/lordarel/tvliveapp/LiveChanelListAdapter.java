/*
 * Shows the channel groups as plain text rows. Each row shows the group's name, and its activated
 * state follows isSelect. The base adapter inflates getLayoutId and wraps each view with
 * createHolder.
 */
package com.lordarel.tvliveapp;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The channel groups; a group's isSelect mark is shown as the item's activated state.
 */
public class LiveChanelListAdapter extends AbstractBaseAdapter<LiveChanelBeanV2, RecyclerView.ViewHolder> {

    public LiveChanelListAdapter(List<LiveChanelBeanV2> mDatas) {
        super(mDatas);
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position, LiveChanelBeanV2 bean) {
        ((TextView) holder.itemView).setText(bean.name);
        // This is set on every bind, so a recycled row drops a stale selection.
        holder.itemView.setActivated(bean.isSelect);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view) {
        // This is an empty anonymous holder. bindHolder reaches the row only through itemView,
        // which must be a TextView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_live_chanel;
    }
}
