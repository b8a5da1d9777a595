/*
 * Adapts a list of items to RecyclerView rows that all use one layout from getLayoutId, leaving
 * holder creation and binding to subclasses via createHolder and bindHolder. onCreateViewHolder
 * attaches a click handler, an optional long-click handler and a focus zoom to each row.
 * onBindViewHolder passes the item at the position to bindHolder. refresh, addData and
 * addDataWithoutAnim change the stored list in place and then notify the view.
 */
package com.lordarel.tvliveapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class AbstractBaseAdapter<B,H extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<H> {
    /**
     * This is the same list object the constructor got, so the add and refresh methods change the
     * caller's list too.
     */
    protected List<B> mDatas;
    protected int mLayoutId;
    protected OnItemClickListner onItemClickListner;
    protected OnLongItemClickListner onLongItemClickListner;
    protected Context mContext;
    /**
     * Checked only in onCreateViewHolder, so it affects only rows created after it is set.
     */
    protected boolean mIsFoucsZoom = true;
    public int recyclerViewIndex;

    public AbstractBaseAdapter(List<B> mDatas) {
        this.mDatas = mDatas;
        setHasStableIds(true);
    }

    public void setRecyclerViewIndex(int recyclerViewIndex) {
        this.recyclerViewIndex = recyclerViewIndex;
    }

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        final H holder = createHolder(LayoutInflater.from(mContext).inflate(getLayoutId(), parent,
                false));
        if (mIsFoucsZoom) {
            holder.itemView.setOnFocusChangeListener(onItemViewFocusChangeListener);
        }
            // Always attached, and it reads the field at click time, so a click listener set later
            // still works.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListner != null) {
                        // The position is read at click time, so it matches the row's current
                        // place in the layout, not where it was bound.
                        onItemClickListner.onItemClickListner(v, holder.getLayoutPosition());
                    }
                }
            });
            // Checked when the row is created, so a long-click listener must be set before rows
            // are created.
            if (onLongItemClickListner != null){
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onLongItemClickListner.onLongItemClickListner(v,holder.getLayoutPosition());
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }
        return holder ;
    }

    //这是一个默认的focus改变时动画
    private View.OnFocusChangeListener onItemViewFocusChangeListener =  new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                ViewCompat.animate(view).scaleX(getScaleValue()).scaleY(getScaleValue()).translationZ(1).start();
            } else {
                ViewCompat.animate(view).scaleX(1).scaleY(1).translationZ(0).start();
            }
        }
    };
    protected abstract void bindHolder(H holder, int position, B b);
    @Override
    public void onBindViewHolder(H holder, int position) {
        bindHolder(holder, position, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void refresh(List<B> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<B> data) {
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public void setIsFoucsZoom(boolean flag){
        mIsFoucsZoom = flag;
    }

    public void addDataWithoutAnim(List<B> data){
        if (data == null) {
            return;
        }
        // With 10 items and 3 added, positions 10 to 12 are notified as inserted (start 10, count 3).
        int startPosition = mDatas.size();
        // Read before addAll, because afterwards size would already include the new items.
        mDatas.addAll(data);
        notifyItemRangeInserted(startPosition,data.size());
    }

    protected abstract H createHolder(View view);

    /**
     * Ids are positions, so with stable ids on, an id tracks a row's place rather than the item in
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    protected abstract int getLayoutId();
    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public void setOnLongItemClickListner(OnLongItemClickListner onLongItemClickListner){
        this.onLongItemClickListner = onLongItemClickListner;
    }

    public interface OnItemClickListner {
        void onItemClickListner(View itemView, int position);
    }

    public interface OnLongItemClickListner {
        void onLongItemClickListner(View v, int position);
    }

    public float getScaleValue(){
        return 1.05f;
    }
}
