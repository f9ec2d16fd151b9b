/*
 * Drives the exclusive-tone screen against a test server. openExclusive signs a user in, installs
 * three contacts and waits until each row shows its server-side setting. choose taps a contact,
 * then a tone in the dialog, and waits for a given toast. The first test sets, edits and removes
 * Bisi's tone, checking the row, the request sent and the setting stored in the app (read through
 * mySetting). The second test sets Bisi's tone from another session first, so the app's own
 * attempt gets the already-set toast.
 */
package com.quaronia.mtn.ui.activity.exclusive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.quaronia.mtn.App;
import com.quaronia.mtn.Contacts;
import com.quaronia.mtn.Requests;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.Views;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.velretro.rbt.exclusive.api.ExclusiveLogic;
import com.velretro.rbt.exclusive.model.ExclusiveSetting;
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
 * Exclusive tones. The device's contacts with the settings the server keeps (mine for a
 * contact, a contact's for me); a tone set, changed and removed for a contact.
 */
@RunWith(RobolectricTestRunner.class)
public class ExclusiveTest {

    /**
     * Annotated as both a class rule and a method rule, so JUnit applies the same server around
     * the whole class and around each test.
     */
    @ClassRule
    @Rule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void contactsShowTheSettingsAndAToneIsSetChangedAndRemovedForOne() {
        ListView list = openExclusive(SERVER);
        ExclusiveActivity exclusive = (ExclusiveActivity) list.getContext();

        // Bisi starts with no setting, so the dialog has nothing to remove and hides that option.
        Dialog tones = choose(list, "Bisi", "Morning Light", exclusive.getString(R.string.msg_personalizedsettings_default_message_set_for, "Bisi"));
        assertEquals(View.GONE, tones.findViewById(R.id.remove_rbt_layout).getVisibility());
        ServerRule.await(() -> Views.row(list, "Bisi").findViewById(R.id.my_setting_txt).isShown());
        assertEquals("B Bisi 08031234570 Morning Light", String.join(" ", App.visibleTexts(Views.row(list, "Bisi"))));
        // The first setting is a settone request carrying the contact's number as listed, with its
        // leading zero.
        assertTrue(Requests.sent(SERVER, "/settone.do?", "settype=4", "ccode=600001", "callernumber=08031234570"));
        // The setting keeps the tone's preview, as a change does.
        assertEquals(SERVER.get().baseUrl() + "/media/audio/600001.wav", mySetting("08031234570").preurl);

        choose(list, "Bisi", "Grace Abounding", exclusive.getString(R.string.msg_personalizedsettings_default_message_set_for, "Bisi"));
        ServerRule.await(() -> App.visibleTexts(Views.row(list, "Bisi")).contains("Grace Abounding"));
        // A change to an existing setting goes to editsettone instead, and the number is sent
        // without the leading zero.
        assertTrue(Requests.sent(SERVER, "/editsettone.do?", "settype=4", "ccode=600019", "callernumber=8031234570"));
        assertEquals(SERVER.get().baseUrl() + "/media/audio/600019.wav", mySetting("08031234570").preurl);

        // Reset so that awaitToast below can only match the delete toast, not an earlier one.
        ShadowToast.reset();
        Views.row(list, "Bisi").performClick();
        View remove = Screens.dialog().findViewById(R.id.remove_rbt_layout);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        Screens.awaitToast(R.string.msg_personalizedsettings_default_message_delete_success);
        ServerRule.await(() -> !Views.row(list, "Bisi").findViewById(R.id.my_setting_txt).isShown());
        assertFalse(Requests.last(SERVER, "/delsettone.do?").isEmpty());
        // Once deleted, no stored setting has a number that 08031234570 ends with.
        assertEquals(null, mySetting("08031234570"));
    }

    @Test
    public void aContactGivenAToneFromAnotherDeviceMeanwhileIsRefusedAndShownWithIt() throws IOException {
        ListView list = openExclusive(SERVER);
        // A second session for the same user, separate from the app's own.
        SERVER.get().addSession("web", "8031234568");
        Requests.other(SERVER, "/rbtservice/settone.do?sid=web&settype=4&ccode=600019&callernumber=08031234570");
        // The web session already gave Bisi Grace Abounding, so the app's request for Morning
        // Light is answered with the have-set toast, and the row then shows the tone from the
        // server.
        choose(list, "Bisi", "Morning Light", list.getContext().getString(R.string.msg_personalizedsettings_default_message_have_set));
        ServerRule.await(() -> App.visibleTexts(Views.row(list, "Bisi")).contains("Grace Abounding"));
    }

    /** Opens the exclusive screen from the menu for a signed-in user with three contacts. */
    public static ListView openExclusive(ServerRule server) {
        SlidingActivity sliding = App.start(server, "08031234568");
        Contacts.install("Ada", "0803 123 4567", "Chidi", "+234 803 123 4569", "Bisi", "08031234570");
        ListView list = (ListView) Screens.openRow(sliding, ExclusiveActivity.class).findViewById(R.id.exclusive_list_view);
        // Numbers are shown without spaces; for example, "0803 123 4567" is listed as 08031234567.
        // Bisi has no setting, so that row ends at the number.
        ServerRule.await(() -> Views.texts(list).equals(List.of("A Ada 08031234567 Lagos Nights", "B Bisi 08031234570",
                "C Chidi +2348031234569 Forever Yours")));
        return list;
    }

    /** Taps the contact, picks the tone from my library and waits for the toast. */
    private static Dialog choose(ListView list, String contact, String tone, String toast) {
        // Clears earlier toasts so the wait below only sees the toast this choice causes.
        ShadowToast.reset();
        Views.row(list, contact).performClick();
        Dialog dialog = Screens.dialog();
        ListView tones = (ListView) dialog.findViewById(R.id.personal_listview_layout);
        // The library rows arrive asynchronously, so the tap waits until the dialog's list has
        // rows.
        ServerRule.await(() -> tones.getChildCount() > 0);
        Views.row(tones, tone).performClick();
        Screens.awaitToast(toast);
        return dialog;
    }

    /** @return the setting for the contact's number the app keeps, matched as the list does */
    private static ExclusiveSetting mySetting(String number) {
        for (ExclusiveSetting setting : ExclusiveLogic.getInstance().queryMySettingFromDB(null)) {
            // Matched by suffix because the stored number may lack the leading zero: "08031234570"
            // ends with "8031234570".
            if (number.endsWith(setting.friend)) {
                return setting;
            }
        }
        return null;
    }
}
