/*
 * Tests the app update flow started from Settings, against a server told what to offer through
 * offerUpdate. The first test checks the latest-version case. It then starts a download, holds it
 * at its first progress message, cancels it through the notification's intent, and resumes it
 * until the installer opens. The resumed file must keep its blanked prefix, which shows that only
 * the remainder was fetched. The second test unticks the remind box and checks that the launch
 * check stays quiet while the manual check still offers the update.
 */
package com.quaronia.mtn.ui.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quaronia.mtn.App;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.logic.LogicBuilder;
import com.quaronia.mtn.logic.RBTMessageType.LoginMessageType;
import com.quaronia.mtn.logic.login.IULoginLogic;
import com.quaronia.mtn.logic.login.ULoginLogic;
import com.quaronia.mtn.ui.activity.login.WelcomeActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Check for updates from Settings, download the update with its progress in a
 * notification, pause it from the notification, resume it where it stopped, install it; "don't remind".
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Annotated as both ClassRule and Rule, so JUnit applies the same rule once around the class
     * and again around each test method.
     */
    @ClassRule
    @Rule
    public static final ServerRule SERVER = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test sees external storage as mounted; the first test reads the downloaded APK
        // from the path the login logic reports.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void checkDownloadPauseFromTheNotificationResumeAndInstall() throws Exception {
        SlidingActivity sliding = App.start();
        Activity settings = Screens.openRow(sliding, SettingActivity.class);

        settings.findViewById(R.id.setting_update_layout).performClick();
        // With no update offered yet, the check ends with the latest-version toast and starts no
        // screen.
        ServerRule.await(() -> Screens.toastSays(R.string.msg_settings_update_message_version_lastest));
        assertNull(shadowOf(app).getNextStartedActivity());

        // From here the server offers version 8.1, so the same row opens UpdateActivity with its
        // agree dialog.
        SERVER.get().offerUpdate(1, "8.1");
        settings.findViewById(R.id.setting_update_layout).performClick();
        Activity update = App.follow(settings);
        assertTrue(update instanceof UpdateActivity);
        assertTrue(Screens.dialog().findViewById(R.id.layout_alert_agree).isShown());

        // The download is held at its first progress report while the user taps the notification.
        CountDownLatch paused = new CountDownLatch(1);
        CountDownLatch progressed = new CountDownLatch(1);
        // Added to the login logic, this handler intercepts sendMessageAtTime, which runs on the
        // sending thread. The first DOWNLOAD_APK_PROGRESS message blocks that thread until paused
        // reaches zero or 15 seconds pass. Later messages pass straight through because progressed
        // is already zero.
        Handler holder = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                if (msg.what == LoginMessageType.DOWNLOAD_APK_PROGRESS && progressed.getCount() > 0) {
                    progressed.countDown();
                    try {
                        paused.await(15, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so the sending thread still sees it.
                        Thread.currentThread().interrupt();
                    }
                }
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        };
        login().addHandler(holder);
        // OK in the agree dialog starts the download and closes UpdateActivity.
        Screens.ok();
        assertTrue(update.isFinishing());
        // Once progressed reaches zero, the download is known to be held.
        assertTrue(progressed.await(15, TimeUnit.SECONDS));
        // The notification shows the part downloaded so far.
        String percent = app.getString(R.string.msg_settings_update_message_downloading_percent, "[1-9][0-9]?%");
        ServerRule.await(() -> notification() != null && progressText().matches(percent));

        // Replaying the notification's content intent opens a new UpdateActivity as a tap would.
        // Its OK cancels the download.
        Intent tapped = shadowOf(notification().contentIntent).getSavedIntent();
        Activity cancel = Robolectric.buildActivity(UpdateActivity.class, tapped).setup().get();
        Screens.ok();
        assertTrue(cancel.isFinishing());
        // The held download is released only after the cancel, so it stops with part of the file
        // written.
        paused.countDown();
        login().removeHandler(holder);
        // Notification id 0 disappearing marks the stopped download.
        ServerRule.await(() -> notification() == null);
        File apk = new File(login().getApkPath());
        int kept = (int) apk.length();
        // Between 1 byte and 200 KiB kept proves a partial file, and the size is shown on failure.
        assertTrue(kept + " bytes kept", kept > 0 && kept < 200 * 1024);
        // Blank the part kept: the resume fetches only the rest.
        Files.write(apk.toPath(), new byte[kept]);

        // Checking again offers the update again; OK resumes the download and the installer opens.
        settings.findViewById(R.id.setting_update_layout).performClick();
        App.follow(settings);
        Screens.ok();
        // Waits until some activity is started, then takes it.
        ServerRule.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer must open the same file the download wrote.
        assertEquals(apk.getPath(), install.getData().getPath());
        byte[] served;
        try (InputStream in = new URL(SERVER.get().baseUrl() + "/media/update/RBTClient_8.1.apk").openStream()) {
            served = in.readAllBytes();
        }
        // Expected content is the served APK with its first kept bytes zeroed. A restarted
        // download would overwrite the zeros and fail this equality.
        Arrays.fill(served, 0, kept, (byte) 0);
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        // The notification stays posted with 100% after the download completes.
        assertEquals(app.getString(R.string.msg_settings_update_message_downloading_percent, "100%"), progressText());
    }

    @Test
    public void dontRemindKeepsTheLaunchCheckQuietButNotTheManualOne() {
        SlidingActivity sliding = App.start();
        Activity settings = Screens.openRow(sliding, SettingActivity.class);
        SERVER.get().offerUpdate(1, "8.1");
        settings.findViewById(R.id.setting_update_layout).performClick();
        App.follow(settings);
        // The remind box starts ticked.
        CheckBox remind = (CheckBox) Screens.dialog().findViewById(R.id.rbt_update_checkbox);
        assertTrue(remind.isChecked());
        // Tapping the label beside the box unticks it.
        Screens.dialog().findViewById(R.id.rbt_update_text).performClick();
        assertFalse(remind.isChecked());
        // The dialog is cancelled with the box left unticked.
        Screens.cancel();

        // The next time the app is opened from the launcher, its check stays quiet.
        List<Integer> seen = new CopyOnWriteArrayList<Integer>();
        // Records every message the login logic sends during the launch, until the init success
        // arrives.
        Handler recorder = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                seen.add(msg.what);
            }
        };
        login().addHandler(recorder);
        // The launch goes through WelcomeActivity, as from the launcher.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ServerRule.await(() -> seen.contains(LoginMessageType.SYSTEM_INIT_SUCESS));
        login().removeHandler(recorder);
        sliding = App.follow(welcome);
        // Because the box was unticked, the launch check starts no update screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settings = Screens.openRow(sliding, SettingActivity.class);
        settings.findViewById(R.id.setting_update_layout).performClick();
        // The manual check still opens UpdateActivity despite the unticked box.
        assertTrue(App.follow(settings) instanceof UpdateActivity);
    }

    /**
     * Looks the login logic up by interface in LogicBuilder and casts it to ULoginLogic for
     * addHandler, removeHandler and getApkPath.
     */
    private ULoginLogic login() {
        return (ULoginLogic) LogicBuilder.getInstance(app).getLogicByInterfaceClass(IULoginLogic.class);
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads notification id 0, which is null when none is posted; callers test for null first.
        return shadowOf(manager).getNotification(0);
    }

    private String progressText() {
        // Inflates the notification's RemoteViews with a null parent and reads download_text. It
        // fails if no notification is posted.
        return ((TextView) notification().contentView.apply(app, null).findViewById(R.id.download_text))
                .getText().toString();
    }
}
