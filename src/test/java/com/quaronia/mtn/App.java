package com.quaronia.mtn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.dordatix.rbt.RBTCacheManager;
import com.dordatix.sdk.base.database.DBOpenManager;
import com.facebook.Session;
import com.huawei.ambp.ability.utils.system.SystemUtil;
import com.huawei.ambp.framework.logic.BaseLogicBuilder;
import com.huawei.ambp.framework.ui.LauncheGroupActivity;
import com.huawei.softclient.common.audioplayer.AudioPlayerHelper;
import com.huawei.softclient.common.audioplayer.playback.playbackservice.PlayBackService;
import com.quaronia.mtn.logic.LogicBuilder;
import com.quaronia.mtn.logic.login.IULoginLogic;
import com.quaronia.mtn.logic.player.RbtPlayControl;
import com.quaronia.mtn.logic.player.cache.PlayerCache;
import com.quaronia.mtn.ui.activity.login.FeaturesActivity;
import com.quaronia.mtn.ui.activity.login.LoginActivity;
import com.quaronia.mtn.ui.activity.login.WelcomeActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.ui.notify.RBTNotifyManager;
import com.quaronia.mtn.util.ConfigUtil;
import com.velretro.rbt.login.api.MTNLoginLogic;
import com.velretro.softclient.rbt.baseline.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as its Android host does: from the launcher activity, following the app's own
 * navigation, a screen started over another pausing it and the one under resuming when the top one
 * closes (so the app's current screen is right). Robolectric lacks two things a device has, which
 * {@link #prepareHost()} supplies: activities embedded through LocalActivityManager, and the binding
 * of the manifest's playback service.
 */
public final class App {

    private App() {
    }

    /**
     * Makes the host start embedded activities and bind the playback service, and drops what the
     * app keeps for its process and a previous test left, as a new process has none of it.
     */
    public static void prepareHost() {
        try {
            // A device's system context answers the SDK-sandbox check of each activity launch;
            // Robolectric's has none, so the check is turned off.
            FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
            flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
            Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
            field.setAccessible(true);
            field.set(null, flags);
            // A device starts each run in a new process; here the app's classes outlive a test.
            // Its logics are built anew (the screens of a previous test, and the answers to its
            // requests, stay with the old ones) and its memory caches (the signed-in user among
            // them) are emptied. Its cache database is closed, to be opened anew in this test's
            // data directory. What it ties to an earlier test's application or sign-in is dropped
            // too: the notification manager, the Facebook session, the player's play mode and the
            // ringback pages the init answer names.
            Field database = DBOpenManager.class.getDeclaredField("userDb");
            database.setAccessible(true);
            if (database.get(null) != null) {
                ((SQLiteOpenHelper) database.get(null)).close();
            }
            for (Field kept : new Field[] {LauncheGroupActivity.class.getDeclaredField("sLogicBuilder"),
                    BaseLogicBuilder.class.getDeclaredField("instance"), database,
                    RBTNotifyManager.class.getDeclaredField("instance"),
                    Session.class.getDeclaredField("activeSession"), PlayerCache.class.getDeclaredField("mPlayMode")}) {
                kept.setAccessible(true);
                kept.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ConfigUtil config = ConfigUtil.getInstance();
        config.setRingbackName(null);
        config.setRingbackURL(null);
        config.setSetRingbackName(null);
        config.setSetRingbackURL(null);
        config.setRingbackShowKey(null);
        RBTCacheManager.clearCache();
        // The player of a previous test stops, and what it and the previous test's other threads
        // posted to the main thread after that test ended is dropped: the tone it played must not
        // reach this test.
        RbtPlayControl.getInstance().releasePlayer();
        Shadow.<ShadowPausedMessageQueue>extract(Looper.getMainLooper().getQueue()).reset();
        Application app = RuntimeEnvironment.getApplication();
        PlayBackService service = Robolectric.buildService(PlayBackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayBackService.class),
                service.onBind(new Intent(app, PlayBackService.class)));
    }

    /**
     * Starts the app from its launcher activity, lets the splash time pass and goes on to the main
     * screen, skipping the feature pages on a first run; then lets the store pages set themselves
     * up (they do so 260 ms after their creation), as a user looks at the main screen before using
     * the menu.
     *
     * @return the main screen
     */
    public static SlidingActivity start() {
        prepareHost();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Activity next = follow(welcome);
        if (next instanceof FeaturesActivity) {
            next.findViewById(R.id.features_skip_btn).performClick();
            next = follow(next);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return (SlidingActivity) next;
    }

    /**
     * Starts the app ({@link #start()}) and signs the number in ({@link #signIn}).
     *
     * @return the main screen
     */
    public static SlidingActivity start(ServerRule server, String number) {
        SlidingActivity sliding = start();
        signIn(server, number);
        return sliding;
    }

    /**
     * Signs the number (local form, e.g. "08031234567") in through the app's login logic with the
     * check code the server sends, as the login screen does; for tests of screens behind the login.
     */
    public static void signIn(ServerRule server, String number) {
        Application app = RuntimeEnvironment.getApplication();
        IULoginLogic login = (IULoginLogic) LogicBuilder.getInstance(app).getLogicByInterfaceClass(IULoginLogic.class);
        int sent = server.get().smsInbox().size();
        login.getVerfyCode(number.substring(1));
        ServerRule.await(() -> server.get().smsInbox().size() > sent);
        login.doSignIn(number, server.get().lastCheckCode(number), SystemUtil.getUIdOfPhone(app), 0, 0);
        ServerRule.await(() -> MTNLoginLogic.getInstance().isLogin());
    }

    /**
     * Signs in on the login screen the app has just started, as a user does: types the number, asks
     * for the check code, types the code the server sent, ticks the terms and taps OK. The screen
     * under it pauses while the login screen shows and resumes when it closes.
     *
     * @param under the screen the login screen covers (the main screen for its embedded pages)
     */
    public static void login(Activity under, ServerRule server, String number) {
        ServerRule.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(under);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity login = controller.get();
        ((TextView) login.findViewById(R.id.regist_alert_mobile_number)).setText(number);
        login.findViewById(R.id.obtain_checkcode).performClick();
        ServerRule.await(() -> server.get().lastCheckCode(number) != null);
        ((TextView) login.findViewById(R.id.regist_alert_checkcode)).setText(server.get().lastCheckCode(number));
        ((CheckBox) login.findViewById(R.id.rbt_regist_checkbox)).setChecked(true);
        login.findViewById(R.id.regist_btn_ok).performClick();
        ServerRule.await(login::isFinishing);
        controller.pause().stop().destroy();
        instrumentation.callActivityOnResume(under);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the player's service is bound and then a moment more, as a user would before
     * the first tap on a tone (the service starts on a thread of its own).
     */
    public static void waitForPlayer() throws InterruptedException {
        ServerRule.await(AudioPlayerHelper::isAudioPlayerInited);
        Thread.sleep(500);
    }

    /**
     * Waits for the activity the given one starts and shows it over the screen, which pauses (the
     * main screen pauses for its embedded pages).
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        ServerRule.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Activity under = from;
        while (under.isChild()) {
            // Robolectric answers getParent() with null; the field holds the parent.
            under = ReflectionHelpers.getField(under, "mParent");
        }
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(under);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Closes the screen shown over another (finishing it, unless it finished itself) and goes back
     * to the one under it, which resumes.
     */
    public static void back(Activity top, Activity under) {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        if (!top.isFinishing()) {
            top.finish();
        }
        instrumentation.callActivityOnPause(top);
        instrumentation.callActivityOnDestroy(top);
        instrumentation.callActivityOnResume(under);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * @return the activity the main screen shows as its content
     */
    public static Activity content(SlidingActivity sliding) {
        return sliding.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * @return the texts of the visible text views under the view, in layout order
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
