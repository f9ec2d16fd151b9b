/*
 * Covers the maintenance rows of Settings and the menu: clearing the image cache, the about
 * screen's version, sharing the app by SMS, Twitter and Facebook, and the two ways of exiting.
 * Each test starts the app afresh through App.start and drives views by id. Started intents and
 * toasts are read from Robolectric's shadows. The exit tests check both that every open screen
 * finishes and that the process is recorded as killed.
 */
package com.quaronia.mtn.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Request;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaronia.mtn.App;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.ui.activity.share.ShareEditActivity;
import com.quaronia.mtn.ui.activity.share.TwitterApp;
import com.quaronia.mtn.ui.activity.slidingmenu.ExitActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.ShareAppActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.velretro.rbt.login.cache.MTNPreferencesUtil;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * Clear the cache, see the version, share the app, exit.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {

    /**
     * As a ClassRule, one server instance serves every test of the class.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * Robolectric's application, used here for resources, package info, preferences and started
     * intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clearCacheEmptiesTheImageCache() {
        SlidingActivity sliding = App.start();
        // The store's pictures are kept in memory once shown.
        ServerRule.await(() -> !ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
        Activity settings = Screens.openRow(sliding, SettingActivity.class);
        settings.findViewById(R.id.clear_layout).performClick();
        Screens.ok();
        assertTrue(Screens.toastSays(R.string.msg_settings_cache_message_success));
        // The earlier wait for cached pictures matters here: without them, an empty cache would
        // pass even if nothing had been cleared.
        assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        Activity settings = Screens.openRow(App.start(), SettingActivity.class);
        settings.findViewById(R.id.setting_about_layout).performClick();
        Activity about = App.follow(settings);
        // The expected version is read from the package manager, so no version is hard-coded. The
        // label and versionName are joined with no separator.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(app.getString(R.string.gui_setting_about_version) + version,
                ((TextView) about.findViewById(R.id.setting_android_text)).getText().toString());
        // The close button must finish the about screen.
        about.findViewById(R.id.openaccount_close).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void theAppIsSharedBySmsTwitterAndFacebookWithTheServersText() {
        SlidingActivity sliding = App.start();
        // The expected text embeds the test server's base URL, so it is built at run time.
        String text = "Try the caller tune app: " + SERVER.get().baseUrl() + "/web/tutorial.html";
        // The text comes with the init answer.
        ServerRule.await(() -> text.equals(MTNPreferencesUtil.getStringValue(app, "shareclienttext")));

        // The share dialog is opened anew from the menu for each channel.
        Screens.tapRow(sliding, ShareAppActivity.class);
        Screens.dialog().findViewById(R.id.share_to_message).performClick();
        // SMS uses ACTION_SENDTO with an empty "smsto:" recipient, and the text goes in the
        // sms_body extra.
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(text, sms.getStringExtra("sms_body"));

        Screens.tapRow(sliding, ShareAppActivity.class);
        // The count is taken before the tweet, so the new update is read at that index whatever
        // earlier tests posted.
        int tweets = TwitterApp.getStatusUpdates().size();
        Screens.dialog().findViewById(R.id.share_to_twitter).performClick();
        Activity twitter = App.follow(sliding);
        assertTrue(twitter instanceof ShareEditActivity);
        assertEquals(text, ((EditText) twitter.findViewById(R.id.share_et_content)).getText().toString());
        twitter.findViewById(R.id.title_right_icon).performClick();
        ServerRule.await(twitter::isFinishing);
        assertEquals(text, TwitterApp.getStatusUpdates().get(tweets));

        Screens.tapRow(sliding, ShareAppActivity.class);
        // As with Twitter, the index before posting locates the new Facebook post.
        int posts = Request.getStatusUpdates().size();
        Screens.dialog().findViewById(R.id.share_to_facebook).performClick();
        Activity facebook = App.follow(sliding);
        // The Facebook screen is posted without checking its text field. Only the posted status is
        // compared.
        facebook.findViewById(R.id.title_right_icon).performClick();
        ServerRule.await(facebook::isFinishing);
        assertEquals(text, Request.getStatusUpdates().get(posts));
    }

    @Test
    public void exitFromTheMenuClosesEveryScreen() {
        SlidingActivity sliding = App.start();
        Activity settings = Screens.openRow(sliding, SettingActivity.class);
        settings.findViewById(R.id.setting_about_layout).performClick();
        Activity about = App.follow(settings);

        // Exit is tapped with three screens open: the menu, Settings and About.
        Screens.tapRow(sliding, ExitActivity.class);
        assertTrue(sliding.isFinishing());
        assertTrue(settings.isFinishing());
        assertTrue(about.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backTwiceOnTheMainScreenExits() {
        SlidingActivity sliding = App.start();
        // The first back press only shows the exit toast and keeps the main screen.
        sliding.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Screens.toastSays(R.string.msg_common_other_message_exit));
        assertFalse(sliding.isFinishing());
        // A second press right after the first one finishes the screen and kills the process.
        sliding.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(sliding.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
