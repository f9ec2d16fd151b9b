package com.quaronia.mtn;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.ui.widget.slidingmenu.SlidingMenuItem;
import com.velretro.softclient.rbt.baseline.R;

import org.robolectric.shadows.ShadowToast;

/**
 * What a user does and sees on any screen: a tap on a side-menu row, the text of the last toast.
 */
public final class Screens {

    private Screens() {
    }

    /** Taps the side menu's row of that screen and returns the screen shown as the content. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openRow(SlidingActivity sliding, Class<T> screen) {
        ListView menu = (ListView) sliding.findViewById(android.R.id.list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((SlidingMenuItem) menu.getAdapter().getItem(i)).getClassz() == screen) {
                menu.performItemClick(null, i, i);
                ServerRule.await(() -> screen.isInstance(App.content(sliding)));
                return (T) App.content(sliding);
            }
        }
        throw new AssertionError("no menu row for " + screen.getSimpleName());
    }

    /** @return the text of the last toast (the app's toasts have a view of their own) */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }
}
