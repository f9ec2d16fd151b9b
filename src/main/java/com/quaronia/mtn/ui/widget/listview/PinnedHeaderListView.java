package com.quaronia.mtn.ui.widget.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that keeps a section header pinned over its top. Its adapter, a {@link PinnedHeaderAdapter},
 * says for the first visible row whether the header is hidden, shown in place, or pushed up by the
 * next section, and fills the header in. The owner calls {@link #controlPinnedHeader(int)} from its
 * scroll listener.
 */
public class PinnedHeaderListView extends ListView {

    /**
     * Adapter side of the pinned header.
     */
    public interface PinnedHeaderAdapter {

        /** The header is hidden. */
        int PINNED_HEADER_GONE = 0;

        /** The header is shown at the top. */
        int PINNED_HEADER_VISIBLE = 1;

        /** The row ends its section: the next section's first row pushes the header up. */
        int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * @param position the first visible row
         * @return one of PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE, PINNED_HEADER_PUSHED_UP
         */
        int getPinnedHeaderState(int position);

        /**
         * Fills the header in for a row.
         *
         * @param header the header view
         * @param position the first visible row
         * @param alpha the header's opacity, 0..255, lower while it is pushed away
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    private View mHeaderView;

    private PinnedHeaderAdapter mAdapter;

    private boolean mHeaderVisible;

    private int mHeaderWidth;

    private int mHeaderHeight;

    /**
     * @param context the context
     * @param attrs the XML attributes
     */
    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param view the header drawn over the list's top
     */
    public void setPinnedHeader(View view) {
        mHeaderView = view;
        if (view != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            controlPinnedHeader(getFirstVisiblePosition());
        }
    }

    /**
     * Places and fills the header for the first visible row.
     *
     * @param firstVisibleItem the first visible row
     */
    public void controlPinnedHeader(int firstVisibleItem) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        switch (mAdapter.getPinnedHeaderState(firstVisibleItem)) {
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, firstVisibleItem, MAX_ALPHA);
                placeHeader(0);
                mHeaderVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View first = getChildAt(0);
                int y = 0;
                int alpha = MAX_ALPHA;
                if (first != null && first.getBottom() < mHeaderHeight) {
                    y = first.getBottom() - mHeaderHeight;
                    alpha = MAX_ALPHA * (mHeaderHeight + y) / mHeaderHeight;
                }
                mAdapter.configurePinnedHeader(mHeaderView, firstVisibleItem, alpha);
                placeHeader(y);
                mHeaderVisible = true;
                break;
            default:
                mHeaderVisible = false;
                break;
        }
        invalidate();
    }

    private void placeHeader(int y) {
        if (mHeaderView.getTop() != y) {
            mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
