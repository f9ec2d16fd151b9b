/*
 * Plays previews from the New page's list and checks the mini bar, the full player, rating,
 * favourites and the play history against a server shared by the class. Before each test the
 * history is cleared, the store is opened until its three pages show rows, and the test waits for
 * the player, so each test starts from the same list. Tests reach the full player through the mini
 * bar and act on it with clicks, simulated seek-bar drags and dialog input, waiting until the
 * shared RbtPlayControl instance reports playing and the screen shows the expected name. Taps on
 * the full player are spaced by TAP_GAP_MS so that none is dropped.
 */
package com.quaronia.mtn.ui.activity.player;

import static com.quaronia.mtn.Screens.toast;
import static com.quaronia.mtn.Views.tapRow;
import static com.quaronia.mtn.ui.activity.onlinemall.StoreScreens.list;
import static com.quaronia.mtn.ui.activity.onlinemall.StoreScreens.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaronia.mtn.App;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.Views;
import com.quaronia.mtn.logic.player.RbtPlayControl;
import com.quaronia.mtn.logic.player.database.RbtPlayHistoryManager;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallActivity;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallNewMusicActivity;
import com.quaronia.mtn.ui.activity.onlinemall.StoreScreens;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Preview playing from the store's lists in the mini bar and the full player, rating a
 * tone and the play history.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Shared by all tests, so request-log checks compare counts before and after an action.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** The full player ignores a tap that follows another within half a second. */
    private static final long TAP_GAP_MS = 600;

    /**
     * The store opened before each test; its mini bar plays tones and opens the full player.
     */
    private OnlineMallActivity mall;

    /**
     * The New page's tone list; its rows are what the tests tap.
     */
    private ListView tones;

    @Before
    public void openStore() throws InterruptedException {
        // The play history starts empty, as after the settings' clearing.
        RbtPlayHistoryManager.getInstance().clearPlayHistory();
        // init follows the clear, so each test starts with the manager set up over an empty
        // history.
        RbtPlayHistoryManager.getInstance().init();
        mall = StoreScreens.open();
        tones = list(page(mall, OnlineMallNewMusicActivity.class));
        // The tests tap rows at once, so they must not start before the player is ready.
        App.waitForPlayer();
    }

    @Test
    public void rowTapPlaysInTheMiniBarWhichPausesSkipsAndMarksTheRow() {
        // Only the playing row shows its check icon; next and previous move the mark along with
        // the tone.
        tapRow(tones, 0);
        awaitPlaying(mall, "Rainy Season");
        assertEquals("Amara Vale", text(mall, R.id.singer_name));
        ServerRule.await(() -> image(mall, R.id.play_pause) == R.drawable.player_mini_pause_btn);
        ServerRule.await(() -> marked(tones, 0) && !marked(tones, 1));

        mall.findViewById(R.id.play_next).performClick();
        awaitPlaying(mall, "Praise Parade");
        ServerRule.await(() -> marked(tones, 1) && !marked(tones, 0));
        mall.findViewById(R.id.play_pre).performClick();
        awaitPlaying(mall, "Rainy Season");

        // Pausing swaps the mini bar's button to the play image; a second tap resumes the same
        // tone.
        mall.findViewById(R.id.play_pause).performClick();
        ServerRule.await(() -> !RbtPlayControl.getInstance().isPlaying()
                && image(mall, R.id.play_pause) == R.drawable.player_mini_play_btn);
        mall.findViewById(R.id.play_pause).performClick();
        awaitPlaying(mall, "Rainy Season");
    }

    @Test
    public void fullPlayerRepeatsByItsPlayModeAndSeeks() throws InterruptedException {
        tapRow(tones, 0);
        awaitPlaying(mall, "Rainy Season");
        PlayDetailActivity player = fullPlayer();
        assertEquals("Rainy Season", text(player, R.id.player_detail_title_info_song));
        assertEquals("Amara Vale", text(player, R.id.player_detail_title_info_artist));
        assertEquals("Sunrise Records", text(player, R.id.player_detail_ring_detail_provider_name));

        // List repeat, shuffle, single repeat: a tone played to its end starts again.
        player.findViewById(R.id.player_detail_buttom_playmode_btn).performClick();
        // Each click moves the play mode on by one: list repeat to shuffle, shuffle to single
        // repeat, and single repeat back to list repeat, as the asserted icons show.
        assertEquals(R.drawable.player_detail_playmode_sequence_random_selector, playModeIcon(player));
        // Keeps the next tap out of the full player's half-second tap filter.
        Thread.sleep(TAP_GAP_MS);
        player.findViewById(R.id.player_detail_buttom_playmode_btn).performClick();
        assertEquals(R.drawable.player_detail_playmode_sequence_single_selector, playModeIcon(player));
        // In single repeat a tone played to its end is fetched again, so a new request for its
        // preview file shows the replay.
        String preview = "/media/audio/600034.wav";
        int fetched = Collections.frequency(SERVER.get().requestLog(), preview);
        // A seek to 90 % lets the tone reach its end soon.
        seek(player, 90);
        ServerRule.await(() -> Collections.frequency(SERVER.get().requestLog(), preview) > fetched);
        awaitPlaying(player, "Rainy Season");

        // Back to list repeat: the next tone follows.
        Thread.sleep(TAP_GAP_MS);
        player.findViewById(R.id.player_detail_buttom_playmode_btn).performClick();
        assertEquals(R.drawable.player_detail_playmode_sequence_repeat_selector, playModeIcon(player));
        // In list repeat the end of a tone moves on to the next row's tone.
        seek(player, 90);
        awaitPlaying(player, "Praise Parade");

        // Paused near its start, moved to 90 % and played on: the time goes on from there.
        Thread.sleep(TAP_GAP_MS);
        // This tap pauses; the time shown is kept to notice when play resumes.
        player.findViewById(R.id.player_detail_buttom_play_btn).performClick();
        ServerRule.await(() -> !RbtPlayControl.getInstance().isPlaying());
        String pausedAt = text(player, R.id.player_detail_buttom_prosess_playtime);
        seek(player, 90);
        Thread.sleep(TAP_GAP_MS);
        player.findViewById(R.id.player_detail_buttom_play_btn).performClick();
        // Waiting for the time text to change ensures the value checked next is read after play
        // resumed, not the paused one.
        ServerRule.await(() -> !pausedAt.equals(text(player, R.id.player_detail_buttom_prosess_playtime)));
        assertEquals("00:03", text(player, R.id.player_detail_buttom_prosess_playtime));
    }

    @Test
    public void aSignedInUserRatesATuneOnce() throws InterruptedException {
        // Rating and favouring need a signed-in user.
        App.signIn(SERVER, "08031234567");
        tapRow(tones, 2);
        awaitPlaying(mall, "Street Anthem");
        PlayDetailActivity player = fullPlayer();

        // The test expects four stars to reach the server as grade=8 in a ratetone request for the
        // tone's ccode, and the thanks toast to follow.
        rate(player, 4);
        String thanks = player.getString(R.string.msg_musicplay_play_rating_success) + ".";
        ServerRule.await(() -> thanks.equals(toast()));
        assertTrue(SERVER.get().requestLog().stream().anyMatch(r -> r.startsWith("/rbtservice/ratetone.do")
                && r.contains("ccode=600027") && r.contains("grade=8")));
        // The server takes one rating per user and tone.
        Thread.sleep(TAP_GAP_MS);
        // A second rating of the same tone by the same user must end in the failure toast.
        rate(player, 2);
        String failed = player.getString(R.string.msg_musicplay_play_rating_failed) + ".";
        ServerRule.await(() -> failed.equals(toast()));
    }

    @Test
    public void aFavouredToneShowsFavouredInTheFullPlayerAndTheNextToneDoesNot() throws InterruptedException {
        App.signIn(SERVER, "08031234567");
        tapRow(tones, 0);
        awaitPlaying(mall, "Rainy Season");
        PlayDetailActivity player = fullPlayer();
        View favourite = player.findViewById(R.id.player_detail_content_info_album_favourite_btn);
        favourite.performClick();
        // Favouring shows in the button's background drawable; the check after the next tone
        // proves the state is not carried over.
        ServerRule.await(() -> shadowOf(favourite.getBackground()).getCreatedFromResId() == R.drawable.player_detail_favored);
        Thread.sleep(TAP_GAP_MS);
        player.findViewById(R.id.player_detail_buttom_next_btn).performClick();
        awaitPlaying(player, "Praise Parade");
        assertNotEquals(R.drawable.player_detail_favored, shadowOf(favourite.getBackground()).getCreatedFromResId());
    }

    @Test
    public void playHistoryListsPlayedTunesAndReplaysThem() {
        tapRow(tones, 0);
        awaitPlaying(mall, "Rainy Season");
        mall.findViewById(R.id.play_next).performClick();
        awaitPlaying(mall, "Praise Parade");
        PlayDetailActivity player = fullPlayer();
        // The list button in the full player opens the play history.
        player.findViewById(R.id.player_detail_title_list_btn).performClick();
        PlayHistoryActivity history = App.follow(player);
        ListView rows = (ListView) history.findViewById(R.id.play_history_list_view);
        // The latest tone comes first, and each row shows its name and then its singer.
        assertEquals(Arrays.asList("Praise Parade", "Nneka Rose", "Rainy Season", "Amara Vale"),
                App.visibleTexts(rows));

        // Tapping the second row replays its tone, and the state icon moves to that row and off
        // the first.
        rows.performItemClick(null, 1, 1);
        awaitPlaying(history, "Rainy Season");
        ServerRule.await(() -> rows.getChildAt(1).findViewById(R.id.play_history_list_item_state).isShown()
                && !rows.getChildAt(0).findViewById(R.id.play_history_list_item_state).isShown());
        // The history is the new play list.
        history.findViewById(R.id.play_next).performClick();
        awaitPlaying(history, "Praise Parade");
    }

    @Test
    public void aTonePlayedAgainAfterTheHistoryIsClearedIsBackInTheHistory() {
        tapRow(tones, 0);
        awaitPlaying(mall, "Rainy Season");
        // The settings' clearing of the cache.
        RbtPlayHistoryManager.getInstance().clearPlayHistory();
        // After the clear, playing again must add entries anew, so the replayed tone shows up in
        // the history.
        mall.findViewById(R.id.play_next).performClick();
        awaitPlaying(mall, "Praise Parade");
        mall.findViewById(R.id.play_pre).performClick();
        awaitPlaying(mall, "Rainy Season");
        PlayDetailActivity player = fullPlayer();
        player.findViewById(R.id.player_detail_title_list_btn).performClick();
        PlayHistoryActivity history = App.follow(player);
        List<String> rows = App.visibleTexts(history.findViewById(R.id.play_history_list_view));
        assertTrue(rows.toString(), rows.contains("Rainy Season"));
    }

    /** Opens the full player from the store's mini bar. */
    private PlayDetailActivity fullPlayer() {
        // The mini bar's change button starts the full player.
        mall.findViewById(R.id.play_change).performClick();
        return App.follow(mall);
    }

    /**
     * Reads the tone name from the full player's title or else from the mini bar's name field, and
     * waits until the player is playing with that name; package-private so PlayErrorTest can use
     * it.
     */
    static void awaitPlaying(Activity screen, String tone) {
        int name = screen instanceof PlayDetailActivity ? R.id.player_detail_title_info_song : R.id.music_name;
        ServerRule.await(() -> RbtPlayControl.getInstance().isPlaying() && tone.equals(text(screen, name)));
    }

    /** Drags the full player's seek bar to the percentage and lets go. */
    static void seek(Activity player, int percent) {
        SeekBar bar = (SeekBar) player.findViewById(R.id.player_detail_buttom_seekbar);
        // The listener is called in the order of a real drag, start, change with fromUser true,
        // then stop, since setProgress alone does not call the touch-tracking callbacks.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(percent);
        listener.onProgressChanged(bar, percent, true);
        listener.onStopTrackingTouch(bar);
    }

    /** Taps the rating, gives the stars and confirms. */
    private static void rate(Activity player, int stars) {
        // The grade layout opens a rating dialog; the stars are set on its RatingBar and
        // Screens.ok confirms it.
        player.findViewById(R.id.player_detail_grade_layout).performClick();
        ((RatingBar) Screens.dialog().findViewById(R.id.rating_tone_grade)).setRating(stars);
        Screens.ok();
    }

    /**
     * A row counts as marked when its check icon is visible.
     */
    private static boolean marked(ListView list, int index) {
        return Views.row(list, index).findViewById(R.id.list_item_checked_icon).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Compares by the resource id the drawable was created from, as Robolectric's shadow records
     * it.
     */
    private static int image(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The play mode shows in the button's background, not in an image.
     */
    private static int playModeIcon(Activity player) {
        return shadowOf(player.findViewById(R.id.player_detail_buttom_playmode_btn).getBackground())
                .getCreatedFromResId();
    }
}
