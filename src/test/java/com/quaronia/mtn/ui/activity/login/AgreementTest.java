/*
 * Checks the two web-page screens: the tutorial opened from a side-menu row, and the app terms
 * reached from the login screen through the settings screen. Each page's URL must be the one the
 * server's init answer names, built from the server's base URL. When the init names no tutorial, a
 * refresh text replaces the page, and tapping it requests the init again.
 */
package com.quaronia.mtn.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.quaronia.mtn.App;
import com.quaronia.mtn.Requests;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.ui.activity.setting.SettingActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tutorial from the side menu and the app's terms from the login screen, each
 * a web page at the URL the init gave (the service terms: ProfileTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    /**
     * A static field annotated as both a class rule and a rule, so JUnit applies this one server
     * around the whole class and around each test.
     */
    @ClassRule
    @Rule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void tutorialRowLoadsTheTutorialOfTheInit() {
        Activity tutorial = Screens.openRow(App.start(), TutorialActivity.class);
        WebView page = (WebView) tutorial.findViewById(R.id.agree_service_txt);
        String url = SERVER.get().baseUrl() + "/web/tutorial.html";
        // Waits until the web view's last loaded URL is the tutorial URL from the init, then
        // expects the refresh text to stay hidden.
        ServerRule.await(() -> url.equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals(View.GONE, tutorial.findViewById(R.id.refush_text).getVisibility());
    }

    @Test
    public void withoutATutorialTheRefreshTextRerunsTheInit() {
        // Removes the tutorial entry from the init answer, so the first init leaves the screen
        // without a page to load.
        SERVER.get().setInitConfig("tutorial", null);
        SlidingActivity sliding = App.start();
        // Waits for the first init request so that the later count of 2 can only come from the
        // refresh tap.
        ServerRule.await(() -> initRequests() == 1);
        Activity tutorial = Screens.openRow(sliding, TutorialActivity.class);
        WebView page = (WebView) tutorial.findViewById(R.id.agree_service_txt);
        View refresh = tutorial.findViewById(R.id.refush_text);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.GONE, page.getVisibility());

        // The "{base}" placeholder resolves to the server's base URL, as the comparison below
        // shows.
        SERVER.get().setInitConfig("tutorial", "{base}/web/tutorial.html");
        refresh.performClick();
        String url = SERVER.get().baseUrl() + "/web/tutorial.html";
        ServerRule.await(() -> url.equals(shadowOf(page).getLastLoadedUrl()));
        // Exactly one more init request must come from the refresh tap.
        assertEquals(2, initRequests());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, refresh.getVisibility());
    }

    @Test
    public void termsLinkOfTheLoginScreenLoadsTheAppTerms() {
        SlidingActivity sliding = App.start();
        ServerRule.await(() -> initRequests() == 1);
        Activity settings = Screens.openRow(sliding, SettingActivity.class);
        settings.findViewById(R.id.setting_login_btn).performClick();
        Activity login = App.follow(settings);
        login.findViewById(R.id.rbt_dialog_regist_url_text).performClick();
        Activity terms = App.follow(login);
        // The terms screen is told what to show by the INTENT_TYPE extra; the default of 0 makes a
        // missing extra fail this check.
        assertEquals(1, terms.getIntent().getIntExtra(AgreementActivity.INTENT_TYPE, 0));
        WebView page = (WebView) terms.findViewById(R.id.agree_service_txt);
        assertEquals(SERVER.get().baseUrl() + "/web/terms.html", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Counts requests to the init endpoint on the shared server.
     */
    private long initRequests() {
        return Requests.count(SERVER, "/rbtservice/getinitialinfo.do");
    }
}
