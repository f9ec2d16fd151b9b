package com.quaronia.mtn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatix.rbt.rbtstore.api.model.CatalogInfo;
import com.quaronia.mtn.logic.player.RbtPlayInfo;
import com.velretro.softclient.rbt.baseline.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * What a user finds and taps on a screen: the row of a list that shows a text or stands at a
 * place, the texts of the rows and the names of what they hold, the items of a tone row's
 * sub-menu, and taps on screens that ignore hasty ones.
 */
public final class Views {

    /** When the last tap through {@link #tap} was made. */
    private static long lastTap;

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
     * Scrolls the row (counted after the list's headers) into view and returns it.
     */
    public static View row(ListView list, int index) {
        int position = index + list.getHeaderViewsCount();
        list.setSelection(position);
        ServerRule.await(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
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
     * @return the names of the rows the list holds (tones or catalogues), in order
     */
    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            if (row instanceof RbtPlayInfo) {
                names.add(((RbtPlayInfo) row).getName());
            } else if (row instanceof CatalogInfo) {
                names.add(((CatalogInfo) row).name);
            }
        }
        return names;
    }

    /**
     * Taps the list's item that shows the text, as the list reports an item tap.
     */
    public static void tapItem(ListView list, String text) {
        View row = row(list, text);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /**
     * Taps a row: a tone row on its main part, a catalogue row as a whole.
     */
    public static void tapRow(ListView list, int index) {
        View row = row(list, index);
        View main = row.findViewById(R.id.list_item_main_layout);
        (main != null ? main : row).performClick();
    }

    /**
     * Opens (unless open) the sub-menu of the tone row showing the row text and taps its item.
     */
    public static void subMenu(ListView list, String rowText, String item) {
        if (find(row(list, rowText), item) == null) {
            row(list, rowText).findViewById(R.id.list_item_sub_menu_icon_layout).performClick();
            ServerRule.await(() -> find(row(list, rowText), item) != null);
        }
        tap(() -> clickable(row(list, rowText), item));
    }

    /**
     * Taps a view a second or more after the previous tap, as a user does: the comments screen
     * and a tone row's sub-menu ignore a tap within a second (of the device's clock) of the one
     * before, as a hasty double tap.
     */
    public static void tap(View view) {
        tap(() -> view);
    }

    private static void tap(Supplier<View> view) {
        ServerRule.await(() -> System.currentTimeMillis() - lastTap > 1000);
        view.get().performClick();
        lastTap = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * @return the view showing the text, or the nearest of its parents that takes taps
     */
    private static View clickable(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\": " + App.visibleTexts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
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
