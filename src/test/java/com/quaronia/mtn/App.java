package com.quaronia.mtn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.dordatix.rbt.RBTCacheManager;
import com.dordatix.sdk.base.database.DBOpenManager;
import com.huawei.ambp.ability.utils.system.SystemUtil;
import com.huawei.ambp.framework.logic.BaseLogicBuilder;
import com.huawei.ambp.framework.ui.LauncheGroupActivity;
import com.huawei.softclient.common.audioplayer.playback.playbackservice.PlayBackService;
import com.quaronia.mtn.logic.LogicBuilder;
import com.quaronia.mtn.logic.login.IULoginLogic;
import com.quaronia.mtn.ui.activity.login.FeaturesActivity;
import com.quaronia.mtn.ui.activity.login.WelcomeActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.velretro.rbt.login.api.MTNLoginLogic;
import com.velretro.softclient.rbt.baseline.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as its Android host does: from the launcher activity, following the app's own
 * navigation. Robolectric lacks two things a device has, which {@link #prepareHost()} supplies:
 * activities embedded through LocalActivityManager, and the binding of the manifest's playback
 * service.
 */
public final class App {

    private App() {
    }

    /**
     * Makes the host start embedded activities and bind the playback service, and drops the
     * logics and memory caches a previous test left.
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
            // data directory.
            Field database = DBOpenManager.class.getDeclaredField("userDb");
            database.setAccessible(true);
            if (database.get(null) != null) {
                ((SQLiteOpenHelper) database.get(null)).close();
            }
            for (Field logics : new Field[] {LauncheGroupActivity.class.getDeclaredField("sLogicBuilder"),
                    BaseLogicBuilder.class.getDeclaredField("instance"), database}) {
                logics.setAccessible(true);
                logics.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        RBTCacheManager.clearCache();
        Application app = RuntimeEnvironment.getApplication();
        PlayBackService service = Robolectric.buildService(PlayBackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayBackService.class),
                service.onBind(new Intent(app, PlayBackService.class)));
    }

    /**
     * Starts the app from its launcher activity, lets the splash time pass and goes on to the main
     * screen, skipping the feature pages on a first run.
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
        return (SlidingActivity) next;
    }

    /**
     * Signs the number (local form, e.g. "08031234567") in through the app's login logic with the
     * check code the server sends, as the login screen does; for tests of jobs behind the login.
     */
    public static void signIn(ServerRule server, String number) {
        Application app = RuntimeEnvironment.getApplication();
        IULoginLogic login = (IULoginLogic) LogicBuilder.getInstance(app).getLogicByInterfaceClass(IULoginLogic.class);
        login.getVerfyCode(number.substring(1));
        ServerRule.await(() -> server.get().lastCheckCode(number) != null);
        login.doSignIn(number, server.get().lastCheckCode(number), SystemUtil.getUIdOfPhone(app), 0, 0);
        ServerRule.await(() -> MTNLoginLogic.getInstance().isLogin());
    }

    /**
     * Creates and shows the activity the given one started last.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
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
