package com.huawei.softclient.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.ambp.ability.log.Logger;
import com.velretro.softclient.rbt.baseline.R;

import java.util.List;

/**
 * A list that loads page after page. While its {@link PageableListAdapter} says more rows exist, the
 * list shows a footer; when the footer scrolls into view, the list asks for the next page once, through
 * the adapter's loadMore and then its {@link MoreDataLoader}, and waits for
 * {@link #handleLoadMoreSuccess} or {@link #handleLoadMoreFailed}. After a failure the footer turns
 * into a "more" button that asks again when tapped.
 *
 * @param <T> the row type of the adapter
 */
public class PageableListView<T> extends ListView {

    private static final String TAG = "PageableListView";

    /**
     * Loads a further page. The reply goes back to the list through handleLoadMoreSuccess or
     * handleLoadMoreFailed.
     */
    public interface MoreDataLoader {
        /**
         * @param moreBtn the list's footer view
         * @param totalItemCount the total row count the server reported
         * @param itemCountPerPage the page size
         * @param requestPageIndex the 1-based index of the page wanted
         */
        void loadMore(View moreBtn, int totalItemCount, int itemCountPerPage, int requestPageIndex);
    }

    private PageableListAdapter<T> mAdapter;

    private MoreDataLoader mLoader;

    private OnScrollListener mOuterScrollListener;

    private final LinearLayout mFooter;

    private final ProgressBar mFooterProgress;

    private final TextView mFooterText;

    private boolean mFooterAdded;

    /** True from a page request until its answer. */
    private boolean mLoading;

    /** True after a failed page request, until the footer is tapped or the list is refreshed. */
    private boolean mLoadFailed;

    private final Runnable mRequestNextPage = new Runnable() {
        @Override
        public void run() {
            requestNextPage();
        }
    };

    private final OnScrollListener mScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOuterScrollListener != null) {
                mOuterScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOuterScrollListener != null) {
                mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // The footer is the last row: once it shows, the next page is due.
            if (mFooterAdded && !mLoading && !mLoadFailed && totalItemCount > 0
                    && firstVisibleItem + visibleItemCount >= totalItemCount && mAdapter.hasMore()) {
                mLoading = true;
                // Posted, so the loader never changes the adapter in the middle of a layout pass.
                post(mRequestNextPage);
            }
        }
    };

    /**
     * @param context the context
     * @param attrs the XML attributes
     */
    public PageableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooter = new LinearLayout(context);
        mFooter.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mFooter.setPadding(padding, padding, padding, padding);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooter.addView(mFooterProgress);
        mFooterText = new TextView(context);
        mFooterText.setVisibility(View.GONE);
        mFooter.addView(mFooterText);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadFailed && !mLoading) {
                    mLoadFailed = false;
                    mLoading = true;
                    requestNextPage();
                }
            }
        });
        super.setOnScrollListener(mScrollListener);
    }

    /**
     * Sets the adapter; a {@link PageableListAdapter} also drives the paging.
     *
     * @param adapter the adapter
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter instanceof PageableListAdapter ? (PageableListAdapter<T>) adapter : null;
        super.setAdapter(adapter);
        updateFooter();
    }

    /**
     * Sets a listener that hears every scroll, next to the list's own paging.
     *
     * @param listener the listener
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOuterScrollListener = listener;
    }

    /**
     * @param loader the loader asked for each further page
     */
    public void setMoreDataLoader(MoreDataLoader loader) {
        mLoader = loader;
    }

    /**
     * Replaces the rows with a first page.
     *
     * @param total the total row count the server reported
     * @param data the rows of the first page
     */
    public void handleRefreshSuccess(int total, List<T> data) {
        if (mAdapter == null) {
            Logger.w(TAG, "handleRefreshSuccess without a pageable adapter");
            return;
        }
        removeCallbacks(mRequestNextPage);
        mLoading = false;
        mLoadFailed = false;
        mAdapter.setFirstPage(total, data);
        updateFooter();
    }

    /**
     * Appends the page that was asked for.
     *
     * @param total the total row count the server reported
     * @param data the rows of the page
     */
    public void handleLoadMoreSuccess(int total, List<T> data) {
        if (mAdapter == null) {
            Logger.w(TAG, "handleLoadMoreSuccess without a pageable adapter");
            return;
        }
        if (!mLoading) {
            Logger.d(TAG, "drop page reply with no request pending");
            return;
        }
        mLoading = false;
        mAdapter.addPage(total, data);
        updateFooter();
    }

    /**
     * Ends the pending page request; the footer then offers to ask again.
     */
    public void handleLoadMoreFailed() {
        mLoading = false;
        mLoadFailed = true;
        updateFooter();
    }

    private void requestNextPage() {
        if (mAdapter == null) {
            mLoading = false;
            return;
        }
        int total = mAdapter.getTotal();
        int pageSize = mAdapter.getPageSize();
        int page = mAdapter.getNextPageIndex();
        Logger.d(TAG, "load page " + page + " of " + total + " rows");
        updateFooter();
        mAdapter.loadMore(mFooter, total, pageSize, page);
        if (mLoader != null) {
            mLoader.loadMore(mFooter, total, pageSize, page);
        }
    }

    /** Shows the footer while more rows exist: a spinner, or the "more" button after a failure. */
    private void updateFooter() {
        boolean more = mAdapter != null && mAdapter.hasMore();
        if (more && !mFooterAdded) {
            addFooterView(mFooter, null, false);
            mFooterAdded = true;
        } else if (!more && mFooterAdded) {
            removeFooterView(mFooter);
            mFooterAdded = false;
        }
        boolean showMore = mLoadFailed && !mLoading;
        mFooterProgress.setVisibility(showMore ? View.GONE : View.VISIBLE);
        mFooterText.setVisibility(showMore ? View.VISIBLE : View.GONE);
        if (showMore) {
            mFooterText.setText(R.string.gui_tonelistopr_refresh_commandbutton_more);
        }
    }
}
