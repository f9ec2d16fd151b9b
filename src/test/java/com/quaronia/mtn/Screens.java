package com.quaronia.mtn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaronia.mtn.ui.activity.friend.FriendListActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.ui.widget.slidingmenu.SlidingMenuItem;
import com.velretro.softclient.rbt.baseline.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * What a user does and sees on any screen: a tap on a side-menu row (a friend's library among the
 * screens it opens), the toasts, and the app's dialogs (RbtAlertDialog) with their buttons.
 */
public final class Screens {

    private Screens() {
    }

    /** Taps the side menu's row of that screen and returns the screen shown as the content. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openRow(SlidingActivity sliding, Class<T> screen) {
        tapRow(sliding, screen);
        ServerRule.await(() -> screen.isInstance(App.content(sliding)));
        return (T) App.content(sliding);
    }

    /** Taps the side menu's row of that screen (a row may do something else than show it). */
    public static void tapRow(SlidingActivity sliding, Class<? extends Activity> screen) {
        ListView menu = (ListView) sliding.findViewById(android.R.id.list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((SlidingMenuItem) menu.getAdapter().getItem(i)).getClassz() == screen) {
                menu.performItemClick(null, i, i);
                ServerRule.await(() -> true);
                return;
            }
        }
        throw new AssertionError("no menu row for " + screen.getSimpleName());
    }

    /**
     * Opens the friends' libraries from the side menu and, once the friend's row shows the
     * service, taps it; returns the friend's library screen.
     */
    public static Activity friendLib(SlidingActivity sliding, String name) {
        Activity friends = openRow(sliding, FriendListActivity.class);
        ListView contacts = (ListView) friends.findViewById(R.id.exclusive_list_view);
        ServerRule.await(() -> App.visibleTexts(contacts).contains(name));
        ServerRule.await(() -> shadowOf(Views.row(contacts, name).findViewById(R.id.exclusive_icon).getBackground())
                .getCreatedFromResId() == R.drawable.exclusive_icon_selected);
        Views.tapItem(contacts, name);
        return App.follow(friends);
    }

    /** @return the text of the last toast (the app's toasts have a view of their own), or null */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /**
     * @return whether the last toast says the text as the app shows it: with a full stop added
     *         unless the text ends in one or in "!"
     */
    public static boolean toastSays(String text) {
        return (text.endsWith(".") || text.endsWith("!") ? text : text + ".").equals(toast());
    }

    /** @return whether the last toast says the string */
    public static boolean toastSays(int stringId) {
        return toastSays(RuntimeEnvironment.getApplication().getString(stringId));
    }

    /**
     * Waits for the toast that says the text, then lets it go, so that the next wait needs a new
     * toast.
     */
    public static void awaitToast(String text) {
        ServerRule.await(() -> toastSays(text));
        ShadowToast.reset();
    }

    /** Waits for the toast that says the string, then lets it go. */
    public static void awaitToast(int stringId) {
        awaitToast(RuntimeEnvironment.getApplication().getString(stringId));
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

    /** Taps the OK button of the app dialog showing. */
    public static void ok() {
        dialog().findViewById(R.id.dialog_btn_ok).performClick();
        ServerRule.await(() -> true);
    }

    /** Taps the cancel button of the app dialog showing. */
    public static void cancel() {
        dialog().findViewById(R.id.dialog_btn_cancel).performClick();
        ServerRule.await(() -> true);
    }
}
