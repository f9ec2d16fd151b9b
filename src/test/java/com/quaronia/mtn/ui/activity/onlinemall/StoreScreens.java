package com.quaronia.mtn.ui.activity.onlinemall;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaronia.mtn.App;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.Views;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.velretro.softclient.rbt.baseline.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the store's screens show and how a user works them: the embedded pages and their lists, a
 * scroll to a list's end, a pull on a list and the banner ads.
 */
public final class StoreScreens {

    private StoreScreens() {
    }

    /**
     * Starts the app, which opens on the store, and waits until the store's three pages show
     * their first rows.
     *
     * @return the store
     */
    public static OnlineMallActivity open() {
        OnlineMallActivity mall = (OnlineMallActivity) App.content(App.start());
        for (Class<? extends Activity> type : Arrays.asList(OnlineMallNewMusicActivity.class,
                OnlineMallTopMusicActivity.class, OnlineMallThemeActivity.class)) {
            ListView list = list(page(mall, type));
            ServerRule.await(() -> !Views.names(list).isEmpty());
        }
        return mall;
    }

    /**
     * @return the store page of that type, once the store's pager has built it
     */
    public static <T extends Activity> T page(OnlineMallActivity mall, Class<T> type) {
        ServerRule.await(() -> findPage(mall, type) != null);
        return findPage(mall, type);
    }

    private static <T extends Activity> T findPage(OnlineMallActivity mall, Class<T> type) {
        ViewGroup pager = (ViewGroup) mall.findViewById(R.id.online_music_main_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View list = pager.getChildAt(i).findViewById(R.id.online_mall_music_item_list);
            if (list != null && type.isInstance(list.getContext())) {
                return type.cast(list.getContext());
            }
        }
        return null;
    }

    /**
     * @return the tone list of a store page (e.g. OnlineMallNewMusicActivity) of the main screen,
     *         once it shows rows
     */
    public static ListView tones(SlidingActivity sliding, Class<? extends Activity> page) {
        ListView list = list(page((OnlineMallActivity) App.content(sliding), page));
        ServerRule.await(() -> list.getChildCount() > 3);
        return list;
    }

    /**
     * @return the tone or catalogue list of a store screen
     */
    public static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.online_mall_music_item_list);
    }

    /**
     * Scrolls to the last row, which brings the list's "more" footer into view.
     */
    public static void scrollToEnd(ListView list) {
        Views.row(list, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() - 1);
    }

    /**
     * Pulls the list's content down by a finger's long drag and lets go.
     */
    public static void pull(Activity screen) {
        list(screen).setSelection(0);
        ServerRule.await(() -> list(screen).getFirstVisiblePosition() == 0);
        View layout = screen.findViewById(R.id.online_mall_pulldown_layout);
        long t = SystemClock.uptimeMillis();
        int[] ys = {50, 150, 800, 800};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
    }

    /**
     * @return the ad banner's pager at the head of a store page's list, once it holds its two ads
     */
    public static ViewGroup adPager(Activity page) {
        ServerRule.await(() -> list(page).findViewById(R.id.online_mall_ad_pager) != null);
        ViewGroup pager = (ViewGroup) list(page).findViewById(R.id.online_mall_ad_pager);
        ServerRule.await(() -> pager.getChildCount() == 2);
        return pager;
    }

    /**
     * @return the intent among these that opens the screen
     */
    public static Intent opened(List<Intent> intents, Class<? extends Activity> screen) {
        for (Intent intent : intents) {
            if (intent != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        throw new AssertionError("no tap opened " + screen.getSimpleName() + ": " + intents);
    }

    /**
     * Taps each banner of an ad pager in turn.
     *
     * @return the screens each tap asked to open, in the order of the tapped views
     */
    public static List<Intent> tapEachAd(ViewGroup adPager) {
        ServerRule.await(() -> adPager.getChildCount() > 0);
        List<Intent> opened = new ArrayList<Intent>();
        for (int i = 0; i < adPager.getChildCount(); i++) {
            View child = adPager.getChildAt(i);
            View ad = child.findViewById(R.id.myad);
            (ad != null ? ad : child).performClick();
            opened.add(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        return opened;
    }
}
