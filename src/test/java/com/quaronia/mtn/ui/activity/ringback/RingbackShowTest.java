/*
 * Checks the ringback show web pages the app loads in a WebView, and the side menu's row for them.
 * The first test signs in, opens my show, takes the phone parameter from the loaded URL as it
 * stands, and reads the page from the server to confirm it shows the signed-in number. It then
 * expects that same parameter in the URL of the set page opened from the first store row's
 * sub-menu. The second test removes both show URLs from the server's init answer before start and
 * checks that no menu row opens my show.
 */
package com.quaronia.mtn.ui.activity.ringback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaronia.mtn.App;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.ui.widget.slidingmenu.SlidingMenuItem;
import com.quaronia.mtn.util.ConfigUtil;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The ringback show pages: my show with my (encrypted) number, and the set page for a tone.
 */
@RunWith(RobolectricTestRunner.class)
public class RingbackShowTest {

    @ClassRule
    @Rule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void myShowOpensWithMyNumberAndAStoreRowOpensTheSetPageForItsTone() throws Exception {
        SlidingActivity sliding = App.start();
        // Waits for the config's ringback show key before signing in.
        ServerRule.await(() -> ConfigUtil.getInstance().getRingbackShowKey() != null);
        App.signIn(SERVER, "08031234567");

        Activity show = Screens.openRow(sliding, MyRingBackShowActivity.class);
        String url = shadowOf((WebView) show.findViewById(R.id.agree_service_txt)).getLastLoadedUrl();
        // The phone value is kept exactly as it follows "?phone=", and the assertion checks the
        // rest of the URL around it.
        String phone = url.substring(url.indexOf("?phone=") + "?phone=".length());
        assertEquals(SERVER.get().baseUrl() + "/web/ringback.html?phone=" + phone, url);
        // The page is fetched from the server itself, so the check covers what the server makes of
        // the parameter.
        assertTrue(page(url), page(url).contains("Number: 08031234567"));

        // The store's first tone, from its row's menu.
        Activity mall = Screens.openRow(sliding, OnlineMallActivity.class);
        // The store's pages are windows of their own in its pager; the first is the new tones.
        ViewGroup pages = (ViewGroup) mall.findViewById(R.id.online_music_main_viewpager);
        // Child 0 of the pager is the New tones page; its list is looked up directly.
        ListView list = (ListView) pages.getChildAt(0).findViewById(R.id.online_mall_music_item_list);
        // Rows arrive asynchronously, so the test waits for a row with a non-empty name.
        ServerRule.await(() -> row(list) != null);
        View row = row(list);
        String name = ((TextView) row.findViewById(R.id.list_item_song_name)).getText().toString();
        String singer = ((TextView) row.findViewById(R.id.list_item_singer_name)).getText().toString();
        // Tapping the sub-menu icon fills the row's sub-menu layout; the row is looked up again
        // after the wait because the list may rebind its views.
        row.findViewById(R.id.list_item_sub_menu_icon_layout).performClick();
        ServerRule.await(() -> ((ViewGroup) row(list).findViewById(R.id.list_sub_menu_layout)).getChildCount() > 0);
        ViewGroup menu = (ViewGroup) row(list).findViewById(R.id.list_sub_menu_layout);
        // The last item of the sub-menu opens the set page.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        Activity set = App.follow(mall);
        assertTrue(set instanceof SetRingBackShowActivity);
        // The set page's URL carries the same phone value plus the row's name and singer, joined
        // as read from the row's texts.
        assertEquals(SERVER.get().baseUrl() + "/web/setringback.html?phone=" + phone + "&music=" + name
                + "&player=" + singer, shadowOf((WebView) set.findViewById(R.id.agree_service_txt)).getLastLoadedUrl());
    }

    @Test
    public void withoutAShowInTheInitAnswerTheMenuHasNoRowForIt() {
        // Both URLs are nulled before the app starts, so the menu is built from an init answer
        // without them.
        SERVER.get().setInitConfig("ringbackshowURL", null);
        SERVER.get().setInitConfig("setringbackshowURL", null);
        SlidingActivity sliding = App.start();
        ServerRule.await(() -> ConfigUtil.getInstance().getRingbackShowKey() != null);
        ListView menu = (ListView) sliding.findViewById(android.R.id.list);
        // Every menu item is checked, since a row for my show could sit at any position.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            assertFalse(((SlidingMenuItem) menu.getAdapter().getItem(i)).getClassz() == MyRingBackShowActivity.class);
        }
    }

    /** @return the first tone row the list shows, or null */
    private static View row(ListView list) {
        // Skips children with no song-name view or an empty name.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView name = (TextView) child.findViewById(R.id.list_item_song_name);
            if (name != null && name.getText().length() > 0) {
                return child;
            }
        }
        return null;
    }

    private static String page(String url) throws Exception {
        // Reads the whole page as UTF-8 text; try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
