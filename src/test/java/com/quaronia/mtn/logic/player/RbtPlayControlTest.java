/*
 * Plays preview tones end to end through the control singleton, the playback service and a server
 * supplied by the rule, without a device. The test binds the service's binder by hand and then
 * inits the control. From then on the callback and the handler both append labels to one shared
 * list, `seen`. Each step taps the control, waits for the state it expects, and calls
 * `assertOrder`, which checks the labels' relative order and then clears the list. Each later
 * check therefore sees only events since the previous one. `releasePlayer` runs after every test
 * so that the singleton starts fresh.
 */
package com.quaronia.mtn.logic.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.huawei.softclient.common.audioplayer.AudioPlayerHelper;
import com.huawei.softclient.common.audioplayer.playback.playbackservice.PlayBackService;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.logic.player.RbtPlayConfig.PlayErrorConstant;
import com.quaronia.mtn.logic.player.RbtPlayConfig.PlayStateConstant;
import com.quaronia.mtn.logic.player.database.PlayHistoryCacheTableDb;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Preview tones play through RbtPlayControl, the player hub, the bound playback service and
 * the engine, which streams the previews from the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class RbtPlayControlTest {

    /**
     * One server for the whole class: `tone` builds preview URLs from its base URL, and the last
     * assertion counts fetches in its request log.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** What the screen sees, in order: views of the callback and messages of the handler. */
    private final List<String> seen = new ArrayList<String>();

    /**
     * Last percent given to `onShowPlayProgress`; the test waits for it to pass zero as proof that
     * the stream actually advances.
     */
    private int progress;

    /**
     * Turns the screen callbacks into labels in `seen`; download progress is ignored.
     */
    private final IRbtPlayCallback callback = new IRbtPlayCallback() {
        @Override
        public void onShowDownloadingProgress(int progress) {
        }

        @Override
        public void onShowPlayProgress(int percent) {
            progress = percent;
        }

        @Override
        public void onShowLoadView() {
            seen.add("load");
        }

        @Override
        public void onShowPlayView() {
            // Collapses repeated play views into one and drops a play view that arrives before
            // anything else. For example, with [info 600001, load] a play view adds "play", and a
            // second call sees "play" last and adds nothing.
            if (!seen.isEmpty() && !seen.get(seen.size() - 1).equals("play")) {
                seen.add("play");
            }
        }

        @Override
        public void onShowPauseView() {
            seen.add("pause");
        }

        @Override
        public void onShowRbtInfo(RbtPlayInfo info) {
            seen.add("info " + info.getPrimaryKey());
        }
    };

    /**
     * Runs on the main looper. An error message carries its code in `arg1` and becomes "ERROR
     * <code>"; every other message is named by `state`.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            seen.add(msg.what == PlayStateConstant.PLAY_STATE_ERROR ? "ERROR " + msg.arg1 : state(msg.what));
        }
    };

    @After
    public void releasePlayer() {
        // Releases the shared player so that the next test does not inherit a bound service or a
        // playing tone.
        RbtPlayControl.getInstance().releasePlayer();
    }

    @Test
    public void playsListNextPauseResumeHoldsForCallsRecordsHistoryAndStopsOnMissingPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host creates the manifest's service and hands its binder to whoever binds it.
        PlayBackService service = Robolectric.buildService(PlayBackService.class).create().get();
        // After this, a bindService for that component receives the binder of the service created
        // above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayBackService.class),
                service.onBind(new Intent(app, PlayBackService.class)));

        RbtPlayControl control = RbtPlayControl.getInstance();
        // `init` only starts the helper, so the test waits until `isAudioPlayerInited` reports
        // true before it sleeps.
        control.init(callback, handler);
        ServerRule.await(AudioPlayerHelper::isAudioPlayerInited);
        // The service runs its init on its own thread, and the first play drops queued commands:
        // as a user would, wait a moment before the first tap.
        Thread.sleep(500);

        RbtPlayInfo first = tone("600001");
        RbtPlayInfo second = tone("600002");
        // Index 0 starts the list at the first tone, so `next` later has a second tone to go to.
        control.play(Arrays.asList(first, second), 0);
        ServerRule.await(() -> control.isPlaying() && seen.contains("PLAYING"));
        assertOrder("info 600001", "load", "play", "PLAYING");
        assertSame(first, control.getCurPlayInfo());
        // A view callback alone does not prove playback, so progress above zero is awaited as
        // well.
        ServerRule.await(() -> progress > 0);

        control.next();
        ServerRule.await(() -> control.getCurPlayInfo() == second && control.isPlaying() && seen.contains("PLAYING"));
        // Moving to another tone swaps the player, so CHANGE_PLAYER comes before LOADING.
        assertOrder("info 600002", "CHANGE_PLAYER", "LOADING", "PLAYING");
        // `tone` never sets a duration, so the 3000 can only have been filled in while the second
        // tone played.
        assertEquals(3000, second.getDuration());

        control.pause();
        ServerRule.await(() -> !control.isPlaying() && seen.contains("PAUSE"));
        assertOrder("pause", "PAUSE");
        // A paused tone reports `PlayStatus.STOP`; the status has no separate pause value here.
        assertEquals(RbtPlayControl.PlayStatus.STOP, control.getCurPlayStatus());
        // Calling `play` with no arguments resumes the current tone; the absence of CHANGE_PLAYER
        // shows the player was not swapped.
        control.play();
        ServerRule.await(() -> control.isPlaying() && seen.contains("PLAYING"));
        assertFalse(seen.contains("CHANGE_PLAYER"));
        assertOrder("load", "PLAYING");

        // An incoming call holds the tone, its end resumes it.
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow sets the call state and the broadcast delivers it; both are needed for the
        // control to pause.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ServerRule.await(() -> !control.isPlaying() && seen.contains("PAUSE"));
        assertOrder("load", "PAUSE");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ServerRule.await(() -> control.isPlaying() && seen.contains("PLAYING"));
        assertFalse(seen.contains("CHANGE_PLAYER"));
        assertOrder("load", "PLAYING");
        // After the call ends, the tone that was on hold plays again rather than the list
        // restarting.
        assertSame(second, control.getCurPlayInfo());

        List<String> history = new ArrayList<String>();
        // `containsAll` ignores order and any older entries, so the check only needs both tones to
        // be in the history table.
        for (RbtPlayInfo info : PlayHistoryCacheTableDb.query(app)) {
            history.add(info.getPrimaryKey());
        }
        assertTrue(history.toString(), history.containsAll(Arrays.asList("600001", "600002")));

        // A preview the server lacks ends in the error the screens handle, and is not fetched again.
        control.play(Collections.singletonList(tone("699999")), 0);
        // The handler puts the error code into the label, so this waits for exactly the file-error
        // code.
        ServerRule.await(() -> seen.contains("ERROR " + PlayErrorConstant.PLAY_ERROR_PLAYER_FILE_ERROR));
        // The pause gives any repeated fetch time to reach the server before the request log is
        // counted.
        Thread.sleep(1000);
        ServerRule.await(() -> true);
        assertEquals(RbtPlayControl.PlayStatus.STOP, control.getCurPlayStatus());
        assertTrue(AudioPlayerHelper.getCurrentState().hasError());
        // Exactly one request for the missing file shows that it was not fetched again after the
        // error.
        assertEquals(1, Collections.frequency(SERVER.get().requestLog(), "/media/audio/699999.wav"));
    }

    /**
     * Builds a tone whose key, name and URL all derive from the code; for example, 600001 gives
     * "<base>/media/audio/600001.wav".
     */
    private RbtPlayInfo tone(String ccode) {
        RbtPlayInfo info = new RbtPlayInfo();
        info.setPrimaryKey(ccode);
        info.setName("tone " + ccode);
        info.setRemoteUrl(SERVER.get().baseUrl() + "/media/audio/" + ccode + ".wav");
        return info;
    }

    /** Checks that the events came in this order (others may come between), then forgets them. */
    private void assertOrder(String... events) {
        // Each event is searched only after the previous match. For [info 600001, load, X, play,
        // PLAYING] and the events info, load, play, PLAYING, `at` goes 0→1→2→4→5.
        int at = 0;
        for (String event : events) {
            int found = seen.subList(at, seen.size()).indexOf(event);
            assertTrue(event + " after " + Arrays.asList(events) + " in " + seen, found >= 0);
            at += found + 1;
        }
        // Clearing also means the next play view is dropped by the callback unless another event
        // comes first.
        seen.clear();
    }

    /**
     * Unknown codes become "MESSAGE <code>" so that they still show up in a failing assertion's
     * text.
     */
    private static String state(int what) {
        switch (what) {
            case PlayStateConstant.PLAY_STATE_IDLE: return "IDLE";
            case PlayStateConstant.PLAY_STATE_PLAYING: return "PLAYING";
            case PlayStateConstant.PLAY_STATE_LOADING: return "LOADING";
            case PlayStateConstant.PLAY_STATE_PAUSE: return "PAUSE";
            case PlayStateConstant.PLAY_STATE_CHANGE_PLAYER: return "CHANGE_PLAYER";
            default: return "MESSAGE " + what;
        }
    }
}
