/*
 * Drives the friend screens against a test server. Three contacts are installed, and the list
 * waits until the batch status lookup marks which contacts have the service. Tapping Bisi, who
 * lacks the service, only shows a toast. Tapping Chidi opens his library, where the test previews
 * a tone and starts buy, share, favourite and comment from a row's sub-menu. newDialog tells each
 * new dialog apart from the one before it, and hasService reads a row's icon background.
 */
package com.quaronia.mtn.ui.activity.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.quaronia.mtn.App;
import com.quaronia.mtn.Contacts;
import com.quaronia.mtn.Requests;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.Views;
import com.quaronia.mtn.logic.player.RbtPlayControl;
import com.quaronia.mtn.ui.activity.comments.CommentsActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Which contacts have the caller-tune service, a friend's library, and what the library's
 * rows offer: preview, and the starts of buy, favourite, comment and share.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void contactsWithTheServiceOpenTheirLibraryAndItsTonesCanBePlayedAndActedOn() {
        SlidingActivity sliding = App.start(SERVER, "08031234568");
        Contacts.install("Ada", "0803 123 4567", "Chidi", "+234 803 123 4569", "Bisi", "08031234570");
        FriendListActivity friends = Screens.openRow(sliding, FriendListActivity.class);
        ListView contacts = (ListView) friends.findViewById(R.id.exclusive_list_view);
        // Statuses come from the server after the list shows, so the test waits until Chidi's icon
        // turns to the selected drawable.
        ServerRule.await(() -> hasService(contacts, "Chidi"));
        // One request carries all contacts, with normalized numbers joined by "|", in the order
        // Ada, Bisi, Chidi.
        assertTrue(Requests.sent(SERVER, "/batchgetrbtstatus.do?", "friends=08031234567|08031234570|+2348031234569"));
        assertTrue(!hasService(contacts, "Ada") && !hasService(contacts, "Bisi"));

        ShadowToast.reset();
        // Bisi has no service, so the tap gives the not-enabled toast and no library opens.
        Views.tapItem(contacts, "Bisi");
        Screens.awaitToast(R.string.msg_personalizedsettings_default_message_not_enable);

        Views.tapItem(contacts, "Chidi");
        // The library is requested with the number as normalized, including its + prefix.
        ServerRule.await(() -> Requests.sent(SERVER, "/getbtlib.do?", "friend=+2348031234569"));
        FriendLibActivity lib = App.follow(friends);
        // App.follow returns the activity the friend list started, and its title names the
        // contact's library.
        assertTrue(App.visibleTexts(lib.getWindow().getDecorView()).contains("Chidi's library"));
        ListView tones = (ListView) lib.findViewById(R.id.friend_lib_list_view);
        ServerRule.await(() -> tones.getChildCount() == 3);
        assertEquals(List.of("Harmattan Haze DJ Harmattan", "Forever Yours Femi Starling", "Street Anthem Tobi Lanre"),
                Views.texts(tones));

        // Preview: a tap plays the tone.
        Views.row(tones, "Street Anthem").findViewById(R.id.list_item_main_layout).performClick();
        ServerRule.await(() -> RbtPlayControl.getInstance().isPlaying());
        assertEquals("Street Anthem", RbtPlayControl.getInstance().getCurPlayInfo().getName());

        // Whatever dialog is latest before the buy is noted, so the buy dialog can be told apart
        // from it.
        Dialog loading = ShadowDialog.getLatestDialog();
        Views.subMenu(tones, "Harmattan Haze", lib.getString(R.string.gui_tonelistopr_subscribe_commandbutton_subcribe));
        // Waits for a dialog other than the one noted that is showing; the order dialog names the
        // tone and offers purchase.
        Dialog buy = newDialog(loading);
        List<String> order = App.visibleTexts(buy.getWindow().getDecorView());
        assertTrue(order.toString(), order.contains(lib.getString(R.string.gui_mycallertunez_library_commandbutton_purchase))
                && String.join(" ", order).contains("Harmattan Haze"));
        buy.findViewById(R.id.dialog_btn_cancel).performClick();

        Views.subMenu(tones, "Harmattan Haze", lib.getString(R.string.gui_tonelistopr_share_commandbutton_share));
        // The buy dialog is the one to differ from here, since it was the latest shown.
        Dialog share = newDialog(buy);
        assertTrue(App.visibleTexts(share.getWindow().getDecorView()).contains(lib.getString(R.string.gui_tonelistopr_share_title_title)));
        share.findViewById(R.id.dialog_btn_cancel).performClick();

        Views.subMenu(tones, "Harmattan Haze", lib.getString(R.string.gui_tonelistopr_favorite_commandbutton_favorite));
        // Favourite sends a request with the row's tone code at once, without a dialog.
        ServerRule.await(() -> Requests.sent(SERVER, "/favorite.do?", "ccode=600012", "type=1"));

        Views.subMenu(tones, "Harmattan Haze", lib.getString(R.string.gui_tonelistopr_comment_commandbutton_comment));
        // Takes and removes the intent the library started for comments.
        Intent comments = shadowOf(lib).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        // The comment screen gets the tone's code and the friend's normalized number as extras.
        assertEquals(List.of("600012", "+2348031234569"), List.of(comments.getStringExtra("ccode"), comments.getStringExtra("friend")));
    }

    /** @return the dialog the app shows next after the one given */
    private static Dialog newDialog(Dialog before) {
        // Needs both checks: a different dialog object may have been created but not yet shown.
        ServerRule.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static boolean hasService(ListView contacts, String name) {
        // A contact has the service when its icon background was created from the selected
        // drawable resource.
        return shadowOf(Views.row(contacts, name).findViewById(R.id.exclusive_icon).getBackground()).getCreatedFromResId()
                == R.drawable.exclusive_icon_selected;
    }
}
