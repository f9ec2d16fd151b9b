package com.quaronia.mtn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.ui.notify.RBTNotifyManager;
import com.quaronia.mtn.ui.widget.slidingmenu.SlidingMenuItem;
import com.quaronia.mtn.util.ConfigUtil;
import com.velretro.softclient.rbt.baseline.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * What a user does and sees on any screen: a tap on a side-menu row, the text of the last toast,
 * the buttons of the app's dialogs (RbtAlertDialog).
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Starts the app (App.start) and lets the store pages set themselves up (they do so 260 ms after
     * their creation), as a user looks at the main screen before using the menu. Besides what
     * App.start drops, what the app keeps for its process and ties to an earlier test's application
     * or sign-in is dropped too, as in a new process: the notification manager, the Facebook
     * session and the ringback pages the init answer names.
     *
     * @return the main screen
     */
    public static SlidingActivity start() {
        clear(RBTNotifyManager.class, "instance");
        clear(Session.class, "activeSession");
        ConfigUtil config = ConfigUtil.getInstance();
        config.setRingbackName(null);
        config.setRingbackURL(null);
        config.setSetRingbackName(null);
        config.setSetRingbackURL(null);
        config.setRingbackShowKey(null);
        SlidingActivity sliding = App.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return sliding;
    }

    private static void clear(Class<?> type, String staticField) {
        try {
            Field field = type.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    /** @return the text of the last toast (the app's toasts have a view of their own) */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /**
     * @return whether the last toast says the string (the app's toasts end it with a full stop)
     */
    public static boolean toastSays(int stringId) {
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && toast().startsWith(RuntimeEnvironment.getApplication().getString(stringId));
    }

    /**
     * @return the dialog shown last, which must be showing
     */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog showing");
        }
        return dialog;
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
