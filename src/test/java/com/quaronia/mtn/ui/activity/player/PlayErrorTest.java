package com.quaronia.mtn.ui.activity.player;

import static com.quaronia.mtn.ui.activity.onlinemall.StoreScreens.page;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.quaronia.mtn.App;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.logic.player.RbtPlayControl;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallActivity;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallNewMusicActivity;
import com.quaronia.mtn.ui.activity.onlinemall.StoreScreens;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The full player when a preview can't be had.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayErrorTest {

    /** A server for each test, so that a test may stop it. */
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void fullPlayerReportsAFailedPreviewOnceAndStops() throws InterruptedException {
        OnlineMallActivity mall = StoreScreens.open();
        ViewGroup ads = StoreScreens.adPager(page(mall, OnlineMallNewMusicActivity.class));
        App.waitForPlayer();
        // The banner of a tone plays it alone in the full player.
        PlayDetailActivity player = Robolectric.buildActivity(PlayDetailActivity.class,
                StoreScreens.opened(StoreScreens.tapEachAd(ads), PlayDetailActivity.class)).setup().get();
        PlayerTest.awaitPlaying(player, "Street Anthem");

        // Near its end the server goes away: the tone's next round can't be fetched.
        server.get().stop();
        int toasts = ShadowToast.shownToastCount();
        PlayerTest.seek(player, 90);
        ServerRule.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(player.getString(R.string.msg_common_other_message_play_error) + ".", Screens.toast());
        assertEquals(RbtPlayControl.PlayStatus.STOP, RbtPlayControl.getInstance().getCurPlayStatus());
    }
}
