/*
 * Builds a PageableListView in a bare activity with an adapter of tall rows and a page size of 10.
 * It records the page index each time the list asks its loader for more, and drives the list by
 * scrolling and running the main looper. With 10 of 15 rows loaded and no scroll, nothing is
 * asked. Scrolling to the end twice asks once, for page 2, because the first ask is still loading.
 * After the last 5 rows arrive the adapter holds 15, and another scroll asks for nothing since the
 * total is reached.
 */
package com.huawei.softclient.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The paging the store, search, comments and library lists rest on, where their screen tests don't
 * look: no page asked before the end is reached, one ask while a page loads, none past the total.
 */
@RunWith(RobolectricTestRunner.class)
public class PageableListViewTest {

    /** Rows of 100 px, so a page of 10 is taller than the screen. */
    private static class RowAdapter extends PageableListAdapter<String> {
        RowAdapter(Context context) {
            // Page size 10: with 10 rows loaded, the next page index is 2.
            super(context, 10);
        }

        @Override
        protected void loadMore(View moreBtn, int totalItemCount, int itemCountPerPage, int requestPageIndex) {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list passes one in.
            TextView row = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
            row.setMinHeight(100);
            row.setText(mListData.get(position));
            return row;
        }
    }

    @Test
    public void asksForTheNextPageOnceAtTheEndAndNotWhenThereIsNoMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageableListView<String> list = new PageableListView<String>(activity, null);
        activity.setContentView(list);
        RowAdapter adapter = new RowAdapter(activity);
        list.setAdapter(adapter);
        final List<Integer> loaderAsked = new ArrayList<Integer>();
        // Records only the requested page index of each ask.
        list.setMoreDataLoader((moreBtn, total, perPage, page) -> loaderAsked.add(page));

        // First page: 10 rows out of a total of 15.
        list.handleRefreshSuccess(15, rows(0, 10));
        // Without scrolling only the top rows are laid out, so the end is never reached.
        scrollToEnd(list, false);
        assertEquals(Collections.emptyList(), loaderAsked);

        scrollToEnd(list, true);
        // A second scroll while page 2 is still loading must not ask again.
        scrollToEnd(list, true);
        assertEquals(Arrays.asList(2), loaderAsked);

        // Delivers page 2's remaining 5 rows, which ends the loading state.
        list.handleLoadMoreSuccess(15, rows(10, 15));
        scrollToEnd(list, true);
        assertEquals(15, adapter.getCount());
        assertEquals(Arrays.asList(2), loaderAsked);
    }

    private static List<String> rows(int from, int to) {
        List<String> rows = new ArrayList<String>();
        for (int i = from; i < to; i++) {
            rows.add("tone " + i);
        }
        return rows;
    }

    private static void scrollToEnd(PageableListView<String> list, boolean scroll) {
        // Runs pending main-thread work first, so the list is laid out before it scrolls.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; scroll && i < 5; i++) {
            // Five scrolls of 1000 px go well past 15 rows of 100 px.
            list.scrollListBy(1000);
        }
        // A new layout pass, run by the idle below, lets the list notice it now shows its last
        // row.
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
