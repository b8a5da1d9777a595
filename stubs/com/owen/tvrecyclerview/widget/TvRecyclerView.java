/*
 * Replacement for the TV RecyclerView library, which no registry here serves: a vertical
 * RecyclerView list that keeps one focused ("selected") item, tells a listener when an item gains
 * focus, and hands D-pad keys that would leave the list from its edge item to a border listener.
 * Only the members the app calls.
 */
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TvRecyclerView extends RecyclerView {
    private OnItemListener mOnItemListener;
    private OnInBorderKeyEventListener mOnInBorderKeyEventListener;
    private boolean mSelectedItemCentered;
    private int mSelectedPosition = NO_POSITION;
    private int mPendingSelection = NO_POSITION;

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is always a vertical LinearLayoutManager here, while the library picks its
        // layout manager from the view's layout attributes.
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    public void setOnInBorderKeyEventListener(OnInBorderKeyEventListener onInBorderKeyEventListener) {
        mOnInBorderKeyEventListener = onInBorderKeyEventListener;
    }

    /**
     * Space below (vertical) and beside (horizontal) each item.
     */
    public void setSpacingWithMargins(final int verticalSpacing, final int horizontalSpacing) {
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                outRect.set(0, 0, horizontalSpacing, verticalSpacing);
            }
        });
    }

    public void setSelectedItemAtCentered(boolean isCentered) {
        mSelectedItemCentered = isCentered;
    }

    /**
     * The position of the item that has or last had focus; -1 when none has.
     */
    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Scrolls to the item and gives it focus, once it is laid out.
     */
    public void setSelection(int position) {
        scrollToPosition(position);
        select(position);
    }

    public void setSelectionWithSmooth(int position) {
        smoothScrollToPosition(position);
        select(position);
    }

    private void select(int position) {
        mPendingSelection = position;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null) {
            mPendingSelection = NO_POSITION;
            holder.itemView.requestFocus();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPendingSelection != NO_POSITION) {
            select(mPendingSelection);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (position == mSelectedPosition || position == NO_POSITION) {
            return;
        }
        ViewHolder old = findViewHolderForAdapterPosition(mSelectedPosition);
        if (mOnItemListener != null && old != null) {
            mOnItemListener.onItemPreSelected(this, old.itemView, mSelectedPosition);
        }
        mSelectedPosition = position;
        if (mSelectedItemCentered) {
            // After the pass that may be laying the list out, which a scroll inside would break.
            post(() -> scrollBy(0, child.getTop() + child.getHeight() / 2 - getHeight() / 2));
        }
        if (mOnItemListener != null) {
            mOnItemListener.onItemSelected(this, child, position);
        }
    }

    /**
     * Up and down move focus between the items; a key that would leave the list from its edge
     * item goes to the border listener first, which consumes it by returning true.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focused = getFocusedChild();
        int direction = direction(event.getKeyCode());
        if (focused == null || direction == 0 || event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        int position = getChildAdapterPosition(focused);
        int next = direction == View.FOCUS_UP ? position - 1 : position + 1;
        boolean vertical = direction == View.FOCUS_UP || direction == View.FOCUS_DOWN;
        if (vertical && next >= 0 && next < getAdapter().getItemCount()) {
            setSelection(next);
            return true;
        }
        if (mOnInBorderKeyEventListener != null
                && mOnInBorderKeyEventListener.onInBorderKeyEvent(direction, focused)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static int direction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            default:
                return 0;
        }
    }

    public interface OnItemListener {
        void onItemPreSelected(TvRecyclerView parent, View itemView, int position);

        void onItemSelected(TvRecyclerView parent, View itemView, int position);

        /**
         * This stub never calls onItemClick, while the library's TvRecyclerView calls it when an
         * item is clicked.
         */
        void onItemClick(TvRecyclerView parent, View itemView, int position);
    }

    public interface OnInBorderKeyEventListener {
        boolean onInBorderKeyEvent(int direction, View focused);
    }
}
