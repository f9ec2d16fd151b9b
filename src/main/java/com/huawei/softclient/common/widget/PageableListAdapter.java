package com.huawei.softclient.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a {@link PageableListView}: it holds the rows loaded so far and the paging state (the
 * total the server reported, the page size and the last page loaded), from which it tells whether
 * another page exists. Subclasses supply only the row views.
 *
 * @param <T> the row type
 */
public abstract class PageableListAdapter<T> extends BaseAdapter {

    /** The rows loaded so far, in order. The list object itself is never replaced. */
    protected List<T> mListData = new ArrayList<T>();

    private final int mPageSize;

    /** The total row count the server reported with the last page. */
    private int mTotal;

    /** The 1-based index of the last page loaded, 0 before the first one. */
    private int mPageIndex;

    /**
     * @param context the context of the list
     * @param pageSize the number of rows a page request asks for
     */
    public PageableListAdapter(Context context, int pageSize) {
        mPageSize = pageSize;
    }

    /**
     * @return the number of rows loaded
     */
    @Override
    public int getCount() {
        return mListData.size();
    }

    /**
     * @param position the row index
     * @return the row, or null when position lies outside the loaded rows
     */
    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= mListData.size()) {
            return null;
        }
        return mListData.get(position);
    }

    /**
     * @param position the row index
     * @return the position itself
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Called by the list when it needs the next page, before its {@link PageableListView.MoreDataLoader}.
     *
     * @param moreBtn the list's footer view
     * @param totalItemCount the total row count the server reported
     * @param itemCountPerPage the page size
     * @param requestPageIndex the 1-based index of the page wanted
     */
    protected abstract void loadMore(View moreBtn, int totalItemCount, int itemCountPerPage,
            int requestPageIndex);

    /** Replaces the rows with the first page. A copy is taken first: data may be mListData itself. */
    void setFirstPage(int total, List<? extends T> data) {
        List<T> copy = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
        mListData.clear();
        mListData.addAll(copy);
        mTotal = total;
        mPageIndex = 1;
        notifyDataSetChanged();
    }

    /** Appends the next page. */
    void addPage(int total, List<? extends T> data) {
        if (data != null) {
            mListData.addAll(data);
        }
        mTotal = total;
        mPageIndex++;
        notifyDataSetChanged();
    }

    /** @return true while fewer rows are loaded than the server's total */
    boolean hasMore() {
        return mListData.size() < mTotal;
    }

    int getTotal() {
        return mTotal;
    }

    int getPageSize() {
        return mPageSize;
    }

    int getNextPageIndex() {
        return mPageIndex + 1;
    }
}
