package com.quaronia.mtn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quaronia.mtn.ui.activity.friend.FriendListActivity;
import com.quaronia.mtn.ui.activity.login.LoginActivity;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallActivity;
import com.quaronia.mtn.ui.activity.onlinemall.StoreScreens;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.util.LocalContactUtils;
import com.velretro.rbt.exclusive.api.ExclusiveLogic;
import com.velretro.softclient.rbt.baseline.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Steps a user takes in the tone operations (buy, gift, share, favourites, comments), next to
 * {@link Screens} and StoreScreens: a row's sub-menu, screens opened over others and closed, the
 * login a gated action asks for, the phone's contacts, another phone of the same user.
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
        ServerRule.await(() -> !StoreScreens.names(list).isEmpty());
        return list;
    }

    /**
     * Opens the sub-menu of a tone row, when it is closed, and returns its item labels.
     */
    public static List<String> openSubMenu(ListView list, int row) {
        if (StoreScreens.row(list, row).findViewById(R.id.list_sub_menu_layout).getVisibility() != View.VISIBLE) {
            StoreScreens.row(list, row).findViewById(R.id.list_item_sub_menu_icon_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return App.visibleTexts(StoreScreens.row(list, row).findViewById(R.id.list_sub_menu_layout));
    }

    /**
     * Opens the sub-menu of a tone row and taps the item with the label.
     */
    public static void subMenu(ListView list, int row, int label) {
        String text = list.getContext().getString(label);
        openSubMenu(list, row);
        ViewGroup menu = (ViewGroup) StoreScreens.row(list, row).findViewById(R.id.list_sub_menu_layout);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (App.visibleTexts(menu.getChildAt(i)).contains(text)) {
                tap(menu.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no item " + text + " in " + App.visibleTexts(menu));
    }

    /**
     * Taps a view a second or more after the previous tap, as a user does: the sub-menu items and
     * the comments screen ignore taps within a second (of the device's clock) of the last one.
     */
    public static void tap(View view) {
        long wait = lastTap + 1000 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
        view.performClick();
        lastTap = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the toast that says the string, then lets it go, so the next one is a new toast.
     */
    public static void awaitToast(int text) {
        ServerRule.await(() -> Screens.toastSays(text));
        ShadowToast.reset();
    }

    /**
     * @return the visible texts of the dialog shown last, once it shows
     */
    public static List<String> dialogTexts() {
        ServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return App.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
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
     * Opens the friends' libraries from the side menu and, once the friend's status is known,
     * taps the friend's row; returns the friend's library screen.
     */
    public static Activity friendLib(SlidingActivity sliding, String name, String number) {
        Activity friends = Screens.openRow(sliding, FriendListActivity.class);
        // The list's icons don't show the answer (JOBS.md C.12): the kept statuses do.
        ServerRule.await(() -> ExclusiveLogic.getInstance().queryStatusFromDB(null).stream()
                .anyMatch(status -> number.equals(status.friend) && "1".equals(status.rbtstatus)));
        ServerRule.await(() -> true);
        ListView list = (ListView) friends.findViewById(R.id.exclusive_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (App.visibleTexts(list.getChildAt(i)).contains(name)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return follow(friends);
            }
        }
        throw new AssertionError("no contact " + name + " in " + App.visibleTexts(list));
    }

    /**
     * Fills the device's phone contacts, as the contacts provider answers them.
     *
     * @param nameNumber display names and numbers, alternately
     */
    public static void contacts(String... nameNumber) {
        Contacts.rows = nameNumber;
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(Contacts.class).create(info);
        // The app keeps the contacts it read, and the screens to tell, for its process; as in a new
        // process, it reads the new contacts and tells none of an earlier test's screens.
        ReflectionHelpers.setStaticField(LocalContactUtils.class, "mContactCache", null);
    }

    /** The device's contacts provider: its phone rows. */
    public static class Contacts extends ContentProvider {

        static String[] rows = new String[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {Phone.NUMBER, Phone.DISPLAY_NAME});
            for (int i = 0; i + 1 < rows.length; i += 2) {
                cursor.addRow(new Object[] {rows[i + 1], rows[i]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Sends a request as another phone signed in with the number does (the number's own session),
     * e.g. {@code "addtonecomments.do", "friend=8031234568&ccode=600001&comment=Hi"}.
     */
    public static void otherPhone(ServerRule server, String number, String action, String query) {
        String sid = "other-phone-" + number;
        server.get().addSession(sid, number);
        try {
            URL url = new URL(server.get().baseUrl() + "/rbtservice/" + action + "?" + query + "&sid=" + sid);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try (InputStream in = connection.getInputStream()) {
                String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (!reply.contains("<resultcode>0</resultcode>")) {
                    throw new AssertionError(action + " refused: " + reply);
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * @return whether the server received a request of the action whose parameters include all the
     *         given "name=value" pairs
     */
    public static boolean requested(ServerRule server, String action, String... params) {
        for (String request : server.get().requestLog()) {
            if (request.startsWith("/rbtservice/" + action + "?")
                    && List.of(request.substring(request.indexOf('?') + 1).split("&")).containsAll(List.of(params))) {
                return true;
            }
        }
        return false;
    }
}
