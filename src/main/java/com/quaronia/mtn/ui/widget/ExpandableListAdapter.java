/*
 * Base adapter that keeps track of one expanded row in a ListView. When a row is expanded by a
 * click, it shifts the visible rows up so the row's bottom stays on screen. expandOrCombineItem
 * toggles mCurPosition and refreshes the list. The base getView only does this bookkeeping and
 * returns null, so a subclass supplies the row view. When the clicked row is drawn, getView posts
 * a runnable. After layout, the runnable measures how far that row runs past the list's bottom and
 * moves every visible child up by that amount. It allows for a previously expanded row, still on
 * screen, giving back mContentH.
 */
package com.quaronia.mtn.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public abstract class ExpandableListAdapter extends BaseAdapter {
    
    /**
     * -1 means no row is expanded.
     */
    protected int mCurPosition = -1;
    
    protected int mContentH;
    
    protected ListView mOwnerListView;
    
    /**
     * Position that was last drawn expanded, or -1.
     */
    protected int mLastExpandPosition = -1;
    
    /**
     * Set only by an expanding click, so the position adjustment runs once for each expansion.
     */
    protected boolean isCausedByClickExpand = false;
    
    
    
    /**
     * 获得展开内容的高度
     * @return
     */
    public int getmContentH() {
        return mContentH;
    }
    
    
    public void reset() {
        mCurPosition = -1;
        mLastExpandPosition = -1;
        isCausedByClickExpand = false;
    }
    /**
     * 设置展开内容的高度
     * @param mContentH
     */
    public void setmContentH(int mContentH) {
        this.mContentH = mContentH;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mOwnerListView == null) {
            // The first parent seen is cast to ListView and kept as the list to adjust.
            mOwnerListView = (ListView)parent;
        }
        if (position == mCurPosition) {
            if (isCausedByClickExpand) {
                // Clearing the flag stops later redraws of the same row from shifting the list
                // again.
                adjustItemPositionOnExpand(convertView);
                isCausedByClickExpand = false;
            }
            mLastExpandPosition = position;
        } else {
            if (mCurPosition == -1) {
                // Once nothing is expanded, the last expanded row is forgotten.
                if (mLastExpandPosition >= 0) {
                    mLastExpandPosition = -1;
                }
            }
        }
        return null;
    }
    
    protected void expandOrCombineItem(int position) {
        // A different row becomes the only expanded one. Tapping the expanded row again collapses
        // it, with no adjustment.
        if (mCurPosition != position) {
            isCausedByClickExpand = true;
            mCurPosition = position;
            notifyDataSetChanged();
        } else {
            mCurPosition = -1;
            notifyDataSetChanged();
        }
    }
    
    public void offsetChildrenTopAndBottom(int offset) {
        if (mOwnerListView != null) {
            int count = mOwnerListView.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = mOwnerListView.getChildAt(i);
                v.offsetTopAndBottom(offset);
            }
        }
    }
    
    protected void adjustItemPositionOnExpand(View itemView) {
        mOwnerListView.post(new AdjustItemPositionRunner(itemView));
    }
    
    private class AdjustItemPositionRunner implements Runnable {  
        
        private View itemView;
        
        /**
         * Captured when the runnable is created, which is before it is posted.
         */
        private final int position = mCurPosition;
        
        public AdjustItemPositionRunner(View itemView) {
            this.itemView = itemView;
        }

        @Override
        public void run() {
            // Converts the adapter position to a child index. The result is null if the row is no
            // longer among the visible children.
            View shown = mOwnerListView.getChildAt(position - mOwnerListView.getFirstVisiblePosition());
            if (shown == null) {
                return;
            }
            int y = shown.getBottom();    
            int rangeH = mOwnerListView.getHeight();
            
            // Example: list height 800 and row bottom 900 give -100, so all children move up 100
            // px.
            int offsetY = rangeH - y;
            if (mLastExpandPosition != mCurPosition 
                    && mLastExpandPosition >= mOwnerListView.getFirstVisiblePosition()
                    && mLastExpandPosition <= mOwnerListView.getLastVisiblePosition()) {
                // Example: with an offset of -100 and mContentH 150, the total is 50. The
                // collapsing visible row frees enough room, so nothing moves.
                offsetY += mContentH;
            }
            // shift the visible rows up when the expanded item runs past the bottom
            if (offsetY < 0) {
                offsetChildrenTopAndBottom(offsetY);
                mOwnerListView.invalidate();
            }
        }
    }
}
