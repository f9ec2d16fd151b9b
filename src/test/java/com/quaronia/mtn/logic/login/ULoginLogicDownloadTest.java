package com.quaronia.mtn.logic.login;

import static com.quaronia.mtn.logic.RBTMessageType.LoginMessageType.DOWNLOAD_APK_PAUSE;
import static com.quaronia.mtn.logic.RBTMessageType.LoginMessageType.DOWNLOAD_APK_PROGRESS;
import static com.quaronia.mtn.logic.RBTMessageType.LoginMessageType.DOWNLOAD_APK_START;
import static com.quaronia.mtn.logic.RBTMessageType.LoginMessageType.DOWNLOAD_APK_SUCESS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quaronia.mtn.ServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The update file downloads through DownloadManager with start, progress and success; a paused
 * download resumes where it stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class ULoginLogicDownloadTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    private final ULoginLogic logic = new ULoginLogic();

    private final List<Integer> seen = new CopyOnWriteArrayList<Integer>();

    private final AtomicBoolean pauseAtProgress = new AtomicBoolean();

    @Test
    public void updateFileDownloadsAndAPausedOneResumesWhereItStopped() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logic.addHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                // runs on the download's thread, so the pause lands in the middle of the file
                if (msg.what == DOWNLOAD_APK_PROGRESS && pauseAtProgress.getAndSet(false)) {
                    logic.pauseDownloadApk();
                }
                return super.sendMessageAtTime(msg, uptimeMillis);
            }

            @Override
            public void handleMessage(Message msg) {
                seen.add(msg.what);
            }
        });
        Path apk = Paths.get(logic.getApkPath());

        byte[] served = download("9.8");
        assertEquals(Arrays.asList(DOWNLOAD_APK_START, DOWNLOAD_APK_SUCESS),
                Arrays.asList(seen.get(0), seen.get(seen.size() - 1)));
        assertTrue(seen.contains(DOWNLOAD_APK_PROGRESS));
        assertArrayEquals(served, Files.readAllBytes(apk));

        seen.clear();
        logic.setNewUpdateVer("9.9");
        pauseAtProgress.set(true);
        served = download("9.9");
        assertEquals(Arrays.asList(DOWNLOAD_APK_START, DOWNLOAD_APK_PROGRESS, DOWNLOAD_APK_PAUSE), seen);
        int kept = (int) Files.size(apk);
        assertTrue(kept + " of " + served.length, kept > 0 && kept < served.length);
        // blank the part kept: a resume fetches only the rest
        Files.write(apk, new byte[kept]);
        seen.clear();
        download("9.9");
        assertEquals(DOWNLOAD_APK_SUCESS, (int) seen.get(seen.size() - 1));
        Arrays.fill(served, 0, kept, (byte) 0);
        assertArrayEquals(served, Files.readAllBytes(apk));
    }

    /** Offers an update, starts its download and waits for it to end; returns the file served. */
    private byte[] download(String version) throws Exception {
        SERVER.get().offerUpdate(1, version);
        String url = SERVER.get().baseUrl() + "/media/update/RBTClient_" + version + ".apk";
        logic.downloadAPk(url, version);
        ServerRule.await(() -> seen.contains(DOWNLOAD_APK_SUCESS) || seen.contains(DOWNLOAD_APK_PAUSE));
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
