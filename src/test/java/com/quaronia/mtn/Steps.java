package com.quaronia.mtn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quaronia.mtn.ui.activity.friend.FriendListActivity;
import com.quaronia.mtn.ui.activity.login.LoginActivity;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallActivity;
import com.quaronia.mtn.ui.activity.onlinemall.StoreScreens;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.velretro.softclient.rbt.baseline.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Steps a user takes in the tone operations (buy, gift, share, favourites, comments), next to
 * {@link Screens}, {@link Views} and StoreScreens: screens opened over others and closed again, the
 * login a gated action asks for, taps on a screen that ignores hasty ones.
 */
public final class Steps {

    /** When the last tap through {@link #tap} was made. */
    private static long lastTap;

    private Steps() {
    }

    /**
     * @return the tone list of a store page (e.g. OnlineMallNewMusicActivity), once it shows rows
     */
    public static ListView page(SlidingActivity sliding, Class<? extends Activity> page) {
        ListView list = StoreScreens.list(StoreScreens.page((OnlineMallActivity) App.content(sliding), page));
        ServerRule.await(() -> list.getChildCount() > 3);
        return list;
    }

    /**
     * Taps a view a second or more after the previous tap, as a user does: the comments screen
     * ignores taps within a second (of the device's clock) of the last one.
     */
    public static void tap(View view) {
        ServerRule.await(() -> System.currentTimeMillis() - lastTap > 1000);
        view.performClick();
        lastTap = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the toast that says the string, then lets it go, so that the next wait needs a
     * new toast.
     */
    public static void awaitToast(int text) {
        ServerRule.await(() -> Screens.toastSays(text));
        ShadowToast.reset();
    }

    /**
     * @return the dialog shown last, once it shows
     */
    public static Dialog dialog() {
        ServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * @return the visible texts of the dialog shown last, once it shows
     */
    public static List<String> dialogTexts() {
        return App.visibleTexts(dialog().getWindow().getDecorView());
    }

    /**
     * Waits for the activity the given one starts and shows it over the screen, which pauses (the
     * main screen pauses for its embedded pages).
     */
    public static <T extends Activity> T follow(Activity from) {
        ServerRule.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Activity under = from;
        while (under.isChild()) {
            // Robolectric answers getParent() with null; the field holds the parent.
            under = ReflectionHelpers.getField(under, "mParent");
        }
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(under);
        return App.follow(from);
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
     * Opens the friends' libraries from the side menu and, once the friend's row shows the
     * service, taps it; returns the friend's library screen.
     */
    public static Activity friendLib(SlidingActivity sliding, String name) {
        Activity friends = Screens.openRow(sliding, FriendListActivity.class);
        ListView contacts = (ListView) friends.findViewById(R.id.exclusive_list_view);
        ServerRule.await(() -> App.visibleTexts(contacts).contains(name));
        ServerRule.await(() -> shadowOf(Views.row(contacts, name).findViewById(R.id.exclusive_icon).getBackground())
                .getCreatedFromResId() == R.drawable.exclusive_icon_selected);
        Views.tapItem(contacts, name);
        return follow(friends);
    }

    /**
     * @return the number of requests of the action (e.g. {@code "/favorite.do?"}) the server got
     */
    public static long count(ServerRule server, String action) {
        return server.get().requestLog().stream().filter(request -> request.contains(action)).count();
    }
}
