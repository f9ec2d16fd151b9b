/*
 * Works through the library screen opened from the hub for a signed-in number. Rows come from the
 * server, with tones in use first, a clock on time-set tones, and a flag image that shows whether
 * a tone is set for all callers. Tapping a flag sends the whole set of in-use codes to the server,
 * or deletes the setting when the last one is cleared. The server's in-use limit can refuse a tap.
 * Deleting a tone through its sub-menu drops it, and its exclusive setting on a contact too.
 * openLibrary and inUse are shared with the time-setting tests.
 */
package com.quaronia.mtn.ui.activity.myrbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import com.quaronia.mtn.App;
import com.quaronia.mtn.Requests;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.Views;
import com.quaronia.mtn.ui.activity.exclusive.ExclusiveActivity;
import com.quaronia.mtn.ui.activity.exclusive.ExclusiveTest;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.ui.activity.user.MyCallertunezActivity;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

/**
 * My library from the hub, with the tones in use first, the clock of time-set
 * tones and the new-comment badge; setting and unsetting a tone for all callers with the row flag;
 * deleting a tone.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLibTest {

    @ClassRule
    @Rule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void libraryListsTonesInUseFirstWithClockAndNewCommentBadge() throws IOException {
        // A friend comments on a tone of the user's library from the friend's own phone.
        SERVER.get().addSession("friend-phone", "8031234569");
        // A second session posts the comment from another number; the "1" in the first row's texts
        // below comes from it.
        Requests.other(SERVER, "/rbtservice/addtonecomments.do?sid=friend-phone&friend=8031234568&ccode=600001&comment=Nice");

        ListView list = openLibrary(SERVER, "08031234568");
        assertEquals(List.of("Morning Light 1 Amara Vale", "Lagos Nights Kojo Brite", "Palm Wine Blues The Lagoon Band",
                "Grace Abounding Nneka Rose"), Views.texts(list));
        // The tones in use come first in the list, ahead of the other tones.
        assertTrue(inUse(list, "Morning Light") && inUse(list, "Lagos Nights"));
        assertFalse(inUse(list, "Palm Wine Blues") || inUse(list, "Grace Abounding"));
        assertTrue(Views.row(list, "Palm Wine Blues").findViewById(R.id.list_item_time_setting_clock).isShown());
        assertFalse(Views.row(list, "Grace Abounding").findViewById(R.id.list_item_time_setting_clock).isShown());
    }

    @Test
    public void emptyLibraryLinksToTheStore() {
        // A number with no tones in its library.
        ListView list = openLibrary(SERVER, "08031234599");
        MyLibActivity lib = (MyLibActivity) list.getContext();
        // The empty-library view shows only after the server answers with no tones.
        ServerRule.await(() -> lib.findViewById(R.id.tv_empty).isShown());
        assertEquals(lib.getString(R.string.msg_tonelistopr_favorite_message_has_no),
                App.visibleTexts(lib.findViewById(R.id.tv_empty)).get(0));
        lib.findViewById(R.id.tv_empty).performClick();
        // Tapping the empty view switches the main screen to the store and closes the library.
        assertTrue(App.content(SlidingActivity.getInstance()) instanceof OnlineMallActivity);
        assertTrue(lib.isFinishing());
    }

    @Test
    public void rowFlagSetsAndUnsetsTheToneForAllCallers() {
        ListView list = openLibrary(SERVER, "08031234568");
        flag(list, "Palm Wine Blues", R.string.msg_mycallertunez_library_message_default_callertune_set_success);
        assertTrue(inUse(list, "Palm Wine Blues"));
        // Flagging a third tone sends all in-use codes joined by "|" with settype=2 and
        // timetype=1.
        assertTrue(Requests.sent(SERVER, "/settone.do?", "ccode=600001|600005|600009", "settype=2", "timetype=1"));

        // Tapping the flag of a tone in use clears it while others remain; it still shows the
        // set-success toast.
        flag(list, "Morning Light", R.string.msg_mycallertunez_library_message_default_callertune_set_success);
        flag(list, "Lagos Nights", R.string.msg_mycallertunez_library_message_default_callertune_set_success);
        // After the taps the list reorders: the only in-use tone moves to the top.
        assertEquals(List.of("Palm Wine Blues", "Morning Light", "Lagos Nights", "Grace Abounding"),
                List.of(name(list, 0), name(list, 1), name(list, 2), name(list, 3)));
        assertTrue(inUse(list, "Palm Wine Blues"));
        assertFalse(inUse(list, "Morning Light") || inUse(list, "Lagos Nights"));
        // The remaining set, only 600009, is re-sent with settone.
        assertTrue(Requests.sent(SERVER, "/settone.do?", "ccode=600009"));

        // Unsetting the only tone in use removes the setting.
        flag(list, "Palm Wine Blues", R.string.msg_mycallertunez_library_message_callertune_cancel_settone_success);
        // The last delsettone request must not be empty, so one was sent.
        assertFalse(Requests.last(SERVER, "/delsettone.do?").isEmpty());
        assertFalse(inUse(list, "Palm Wine Blues"));
    }

    @Test
    public void moreTonesInUseThanTheServerAllowsAreRefused() {
        // With two tones already in use, a limit of 2 makes a third flag tap fail.
        SERVER.get().setLimit("inuse", 2);
        ListView list = openLibrary(SERVER, "08031234568");
        flag(list, "Grace Abounding", R.string.msg_mycallertunez_library_message_maxnum);
        assertFalse(inUse(list, "Grace Abounding"));
    }

    @Test
    public void deletingAToneDropsItWithItsSettingsAndItsExclusiveSetting() {
        // From the exclusive screen, whose contact Ada has Lagos Nights, the title icon opens my library.
        ListView contacts = ExclusiveTest.openExclusive(SERVER);
        ExclusiveActivity exclusive = (ExclusiveActivity) contacts.getContext();
        exclusive.findViewById(R.id.title_right_icon).performClick();
        MyLibActivity lib = App.follow(exclusive);
        ListView list = (ListView) lib.findViewById(R.id.my_lib_list_view);
        // Waits for all four library rows before using the sub-menu.
        ServerRule.await(() -> list.getChildCount() == 4);

        // Clears earlier toasts so the wait below sees only the delete result.
        ShadowToast.reset();
        Views.subMenu(list, "Lagos Nights", lib.getString(R.string.gui_tonelistopr_delete_commandbutton_delete));
        assertTrue(Screens.dialogTexts().contains("Delete Lagos Nights from your library?"));
        Screens.ok();
        Screens.awaitToast(R.string.msg_mycallertunez_library_message_delete_success);
        // Lagos Nights is code 600005, the code sent for deletion.
        assertTrue(Requests.sent(SERVER, "/delpersonaltone.do?", "ccode=600005"));
        assertEquals(List.of("Morning Light", "Palm Wine Blues", "Grace Abounding"),
                List.of(name(list, 0), name(list, 1), name(list, 2)));
        assertEquals(3, list.getChildCount());
        assertTrue(inUse(list, "Morning Light") && !inUse(list, "Palm Wine Blues"));
        // Back on the exclusive screen, Ada's setting text hides once the deleted tone's exclusive
        // setting is gone.
        ServerRule.await(() -> !Views.row(contacts, "Ada").findViewById(R.id.my_setting_txt).isShown());
    }

    /** Signs the number in and opens my library from the hub. */
    static ListView openLibrary(ServerRule server, String number) {
        SlidingActivity sliding = App.start(server, number);
        MyCallertunezActivity hub = Screens.openRow(sliding, MyCallertunezActivity.class);
        hub.findViewById(R.id.my_callertunez_listitem_myrbt).performClick();
        MyLibActivity lib = App.follow(hub);
        ListView list = (ListView) lib.findViewById(R.id.my_lib_list_view);
        // Returns once rows appear or the empty view shows; the null check covers a moment when
        // the empty view is not found.
        ServerRule.await(() -> list.getChildCount() > 0 || lib.findViewById(R.id.tv_empty) != null && lib.findViewById(R.id.tv_empty).isShown());
        return list;
    }

    /** Taps the row's flag and waits for the toast. */
    private static void flag(ListView list, String tone, int toast) {
        // Without the reset, an earlier toast could satisfy the wait.
        ShadowToast.reset();
        Views.row(list, tone).findViewById(R.id.list_item_myrbt_layout).performClick();
        Screens.awaitToast(toast);
    }

    /**
     * A tone is in use when its flag image was created from the set drawable; any other drawable
     * means it is not.
     */
    static boolean inUse(ListView list, String tone) {
        ImageView flag = (ImageView) Views.row(list, tone).findViewById(R.id.list_item_myrbt_img);
        return shadowOf(flag.getDrawable()).getCreatedFromResId() == R.drawable.base_myrbt_setted;
    }

    /**
     * The first visible text of a row is the tone name.
     */
    private static String name(ListView list, int row) {
        return App.visibleTexts(list.getChildAt(row)).get(0);
    }
}
