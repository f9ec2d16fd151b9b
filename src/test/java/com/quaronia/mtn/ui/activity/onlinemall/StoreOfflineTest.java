/*
 * Checks that the store's New and Top pages, reopened after the server is stopped, show the same
 * first ten rows they showed while it ran. The first launch fills both lists and records their
 * names. The second launch, with the server down, must show those rows again, raise a timeout
 * toast for the failed refresh, and leave the rows and no reload view in place.
 */
package com.quaronia.mtn.ui.activity.onlinemall;

import static com.quaronia.mtn.Views.names;
import static com.quaronia.mtn.ui.activity.onlinemall.StoreScreens.list;
import static com.quaronia.mtn.ui.activity.onlinemall.StoreScreens.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import com.quaronia.mtn.App;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The store without the server: its first pages come from the cache of the last answer.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreOfflineTest {

    /** A server for each test, so that a test may stop it. */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Stopping the server inside this test relies on the per-test rule, so no other test loses its
     * server.
     */
    @Test
    public void firstPagesComeFromTheCacheWhenTheServerIsGone() {
        OnlineMallActivity mall = StoreScreens.open();
        ListView newList = list(page(mall, OnlineMallNewMusicActivity.class));
        ListView topList = list(page(mall, OnlineMallTopMusicActivity.class));
        // Both lists must hold their full first page of ten before the names are copied; an
        // earlier copy could catch a half-filled list and break the later equality checks.
        ServerRule.await(() -> names(newList).size() == 10 && names(topList).size() == 10);
        List<String> newTones = names(newList);
        List<String> topTones = names(topList);
        server.get().stop();

        // A second launch of the app, now with no server to answer.
        mall = (OnlineMallActivity) App.content(App.start());
        Activity newPage = page(mall, OnlineMallNewMusicActivity.class);
        ServerRule.await(() -> names(list(newPage)).size() == 10);
        assertEquals(newTones, names(list(newPage)));
        Activity topPage = page(mall, OnlineMallTopMusicActivity.class);
        ServerRule.await(() -> names(list(topPage)).size() == 10);
        assertEquals(topTones, names(list(topPage)));
        // The failed refresh says so and keeps the rows, with no reload view.
        ServerRule.await(() -> Screens.toast() != null);
        // The toast is the resource string with a full stop appended, so the expected text adds
        // "." to it.
        assertEquals(mall.getString(R.string.msg_common_neterror_message_timeout) + ".", Screens.toast());
        assertEquals(newTones, names(list(newPage)));
        assertFalse(newPage.findViewById(R.id.v_refresh_lay).isShown());
    }
}
