/*
 * Runs the launch path once as a first run and then again in the same test. A splash screen leads
 * to the feature pages, which are skipped to reach the sliding main screen with the store as its
 * content. The init answer must be kept and both init endpoints requested. The kept ringback name
 * must appear as a row in the side menu. A second launch must skip the feature pages, so the
 * first-run state outlives the first launch.
 */
package com.quaronia.mtn.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.quaronia.mtn.App;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.util.ConfigUtil;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/**
 * The launch, the first-run feature pages, the system init and the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void firstRunShowsFeaturesThenMainScreenAndSecondRunGoesStraightThere() {
        // Sets up the app's host before any activity is built.
        App.prepareHost();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the main looper's clock by 1600 ms so the splash screen's delayed hand-off
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Activity features = App.follow(welcome);
        assertTrue(features instanceof FeaturesActivity);
        features.findViewById(R.id.features_skip_btn).performClick();
        SlidingActivity sliding = App.follow(features);
        // The main screen's content starts as the store.
        assertTrue(App.content(sliding) instanceof OnlineMallActivity);

        // The init answer is kept: the ringback page it names gets its own menu row.
        ServerRule.await(() -> ConfigUtil.getInstance().getRingbackURL() != null);
        assertEquals(SERVER.get().baseUrl() + "/web/ringback.html", ConfigUtil.getInstance().getRingbackURL());
        List<String> log = SERVER.get().requestLog();
        // The log's text is the failure message, so a missing init call shows every request that
        // was made.
        assertTrue(log.toString(), log.stream().anyMatch(r -> r.startsWith("/rbtservice/getinitialinfo.do")));
        assertTrue(log.toString(), log.stream().anyMatch(r -> r.startsWith("/rbtservice/v2getinitialinfo.do")));

        // The side menu starts closed and opens only on showMenu.
        assertFalse(sliding.isMenuShowing());
        sliding.showMenu();
        assertTrue(sliding.isMenuShowing());
        ListView menu = (ListView) sliding.findViewById(android.R.id.list);
        List<String> rows = App.visibleTexts(menu);
        assertTrue(rows.toString(), rows.contains(sliding.getString(R.string.gui_myfavorites_default_title_store)));
        // The ringback row's label is the name from the kept init answer, not a fixed string.
        assertTrue(rows.toString(), rows.contains(ConfigUtil.getInstance().getRingbackName()));

        // A fresh welcome screen after the same delay must go straight to the main screen, not the
        // feature pages.
        Activity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(App.follow(second) instanceof SlidingActivity);
    }
}
