package com.quaronia.mtn;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velretro.softclient.rbt.baseline.R;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * What a user finds and taps on a screen: the row of a list that shows a text, the view that shows
 * a text, the items of a tone row's sub-menu, and a toast to wait for.
 */
public final class Views {

    private static long lastItemTap;

    private Views() {
    }

    /**
     * @return the shown row of the list whose texts include the text
     * @throws AssertionError when no shown row has it
     */
    public static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (App.visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows \"" + text + "\": " + App.visibleTexts(list));
    }

    /**
     * @return the shown texts of the list's rows, one string per row
     */
    public static List<String> texts(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" ", App.visibleTexts(list.getChildAt(i))));
        }
        return rows;
    }

    /**
     * Taps the view showing the text, or the nearest of its parents that takes taps.
     */
    private static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\": " + App.visibleTexts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Taps the list's item that shows the text, as the list reports an item tap.
     */
    public static void tapItem(ListView list, String text) {
        View row = row(list, text);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /**
     * Opens (unless open) the sub-menu of the tone row showing the row text and taps its item.
     */
    public static void subMenu(ListView list, String rowText, String item) {
        if (find(row(list, rowText), item) == null) {
            row(list, rowText).findViewById(R.id.list_item_sub_menu_icon_layout).performClick();
            ServerRule.await(() -> find(row(list, rowText), item) != null);
        }
        // The app ignores a sub-menu tap within a second of the one before, as a hasty double tap.
        ServerRule.await(() -> System.currentTimeMillis() - lastItemTap > 1000);
        tap(row(list, rowText), item);
        lastItemTap = System.currentTimeMillis();
    }

    /**
     * Waits for the app to show the text as a toast, with the full stop the app adds (call
     * {@link ShadowToast#reset()} before the action).
     */
    public static void awaitToast(String text) {
        String shown = text.endsWith(".") || text.endsWith("!") ? text : text + ".";
        ServerRule.await(() -> ShadowToast.getLatestToast() != null && shown.equals(Screens.toast()));
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
