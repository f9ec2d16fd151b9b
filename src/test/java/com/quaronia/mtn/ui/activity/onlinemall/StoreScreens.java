package com.quaronia.mtn.ui.activity.onlinemall;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatix.rbt.rbtstore.api.model.CatalogInfo;
import com.huawei.softclient.common.audioplayer.AudioPlayerHelper;
import com.quaronia.mtn.App;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.logic.player.RbtPlayInfo;
import com.velretro.softclient.rbt.baseline.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the store's screens show and how a user works them: the embedded pages, the rows of their
 * lists, a pull on a list, the banner ads and the toasts.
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
            ServerRule.await(() -> !names(list).isEmpty());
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
     * @return the tone or catalogue list of a store screen
     */
    public static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.online_mall_music_item_list);
    }

    /**
     * @return the names of the rows the list holds (tones or catalogues), in order
     */
    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            if (row instanceof RbtPlayInfo) {
                names.add(((RbtPlayInfo) row).getName());
            } else if (row instanceof CatalogInfo) {
                names.add(((CatalogInfo) row).name);
            }
        }
        return names;
    }

    /**
     * Scrolls the row into view and returns it.
     */
    public static View row(ListView list, int index) {
        int position = index + list.getHeaderViewsCount();
        list.setSelection(position);
        ServerRule.await(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Taps a row: a tone row on its main part, a catalogue row as a whole.
     */
    public static void tapRow(ListView list, int index) {
        View row = row(list, index);
        View main = row.findViewById(R.id.list_item_main_layout);
        (main != null ? main : row).performClick();
    }

    /**
     * Scrolls to the last row, which brings the list's "more" footer into view.
     */
    public static void scrollToEnd(ListView list) {
        row(list, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() - 1);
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

    /**
     * Waits until the player's service is bound and then a moment more, as a user would before
     * the first tap on a tone (the service starts on a thread of its own).
     */
    public static void waitForPlayer() throws InterruptedException {
        ServerRule.await(AudioPlayerHelper::isAudioPlayerInited);
        Thread.sleep(500);
    }

    /**
     * @return the text of the toast shown last (the app's toasts carry their own view), or null
     */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }
}
