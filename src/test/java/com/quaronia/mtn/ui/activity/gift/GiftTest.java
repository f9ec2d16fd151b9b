/*
 * Drives gifting a New-page tone from the store's Present action. A user who is not signed in is
 * sent to sign in first; without the service, they are asked to open it before the gift screen
 * starts. On the gift screen, a contact or a typed number is confirmed in a dialog and sent as a
 * downtone request with the recipient's number. The tests also cover a submit with no recipient, a
 * tone the recipient already has, and a submit made before the contact list is shown.
 */
package com.quaronia.mtn.ui.activity.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.quaronia.mtn.App;
import com.quaronia.mtn.Contacts;
import com.quaronia.mtn.Requests;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.Views;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallNewMusicActivity;
import com.quaronia.mtn.ui.activity.onlinemall.StoreScreens;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.List;

/**
 * Gift a tone to a contact or a typed number.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    @ClassRule
    @Rule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void aUserWithoutTheServiceSignsInAtTheGateOpensItThenGiftsToAContact() {
        // Started with no user, so Present has to go through sign-in.
        SlidingActivity sliding = App.start();
        Contacts.install("Tolu", "08031234568", "Bisi", "08031234570");
        Activity mall = App.content(sliding);
        Views.subMenu(StoreScreens.tones(sliding, OnlineMallNewMusicActivity.class), "Rainy Season", mall.getString(R.string.gui_tonelistopr_present_commandbutton_present));
        // 08031234567 has no service, so signing in leads to a dialog offering to enable it.
        App.login(sliding, SERVER, "08031234567");
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().contains(mall.getString(R.string.msg_login_default_message_enable_service)));
        Screens.ok();

        RbtGiftActivity gift = App.follow(mall);
        // Confirming the offer opens the account before the gift screen shows.
        assertTrue(Requests.last(SERVER, "/openaccount.do?").contains("servicetype="));
        ListView contacts = (ListView) gift.findViewById(R.id.gift_contact_list);
        ServerRule.await(() -> App.visibleTexts(contacts).contains("Tolu"));
        Views.row(contacts, "Tolu").performClick();
        gift.findViewById(R.id.title_right_icon).performClick();
        List<String> confirm = Screens.dialogTexts();
        // The confirmation names the tone, the contact, and the length and price returned for the
        // gift.
        assertTrue(confirm.toString(), confirm.contains("Give Rainy Season to Tolu for 30 days at 100?"));
        Screens.ok();
        Screens.awaitToast(R.string.onlinemusic_gift_success_toast);
        // The contact's number is sent as the recipient, and 600034 is Rainy Season's tone code.
        assertTrue(Requests.sent(SERVER, "/downtone.do?", "ccode=600034", "type=1", "recipient=08031234568"));
    }

    @Test
    public void aUserWithTheServiceWhoSignsInAtTheGateGoesStraightToTheGiftScreen() {
        SlidingActivity sliding = App.start();
        Activity mall = App.content(sliding);
        Views.subMenu(StoreScreens.tones(sliding, OnlineMallNewMusicActivity.class), "Rainy Season", mall.getString(R.string.gui_tonelistopr_present_commandbutton_present));
        App.login(sliding, SERVER, "08031234568");
        RbtGiftActivity gift = App.follow(mall);
        assertEquals("600034", gift.getIntent().getStringExtra("ccode"));
        // A user who already has the service is never sent to openaccount.
        assertEquals(0, Requests.count(SERVER, "/openaccount.do?"));
    }

    @Test
    public void aGiftToNoOneIsRefusedOnTheScreenAndOneToATypedNumberIsSent() {
        RbtGiftActivity gift = openGift("Rainy Season");
        // With no contact chosen and no number typed, the screen refuses with a toast and sends
        // nothing.
        gift.findViewById(R.id.title_right_icon).performClick();
        Screens.awaitToast(R.string.onlinemusic_gift_no_friend);
        assertEquals(0, Requests.count(SERVER, "/downtone.do?"));

        ((EditText) gift.findViewById(R.id.number_edit)).setText("08031234569");
        gift.findViewById(R.id.title_right_icon).performClick();
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().contains("Give Rainy Season to 08031234569 for 30 days at 100?"));
        Screens.ok();
        Screens.awaitToast(R.string.onlinemusic_gift_success_toast);
        assertTrue(Requests.sent(SERVER, "/downtone.do?", "ccode=600034", "type=1", "recipient=08031234569"));
    }

    @Test
    public void aGiftOfAToneTheFriendHasIsRefusedByTheServer() {
        // 8031234569 has Street Anthem.
        RbtGiftActivity gift = openGift("Street Anthem");
        ((EditText) gift.findViewById(R.id.number_edit)).setText("08031234569");
        // The app still confirms and sends the gift; the server's refusal turns into the exists
        // toast.
        gift.findViewById(R.id.title_right_icon).performClick();
        Screens.ok();
        Screens.awaitToast(R.string.gift_exist_tips);
    }

    @Test
    public void aNumberSubmittedBeforeTheContactsShowIsAskedToConfirm() {
        SlidingActivity sliding = App.start(SERVER, "08031234568");
        Activity mall = App.content(sliding);
        Views.subMenu(StoreScreens.tones(sliding, OnlineMallNewMusicActivity.class), "Rainy Season", mall.getString(R.string.gui_tonelistopr_present_commandbutton_present));
        // Only peeks, so the gift intent stays queued until it is taken below.
        ServerRule.await(() -> shadowOf(mall).peekNextStartedActivity() != null);
        // Pauses the store as an activity switch would, before the gift screen is built by hand
        // from the queued intent.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(sliding);
        // The user types and submits as soon as the screen shows, before the contacts are listed.
        RbtGiftActivity gift = Robolectric.buildActivity(RbtGiftActivity.class, shadowOf(mall).getNextStartedActivity())
                .create().start().postCreate(null).resume().get();
        ((EditText) gift.findViewById(R.id.number_edit)).setText("08031234569");
        // The number is submitted right after resume, with no wait for the contact list to load.
        gift.findViewById(R.id.title_right_icon).performClick();
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().contains("Give Rainy Season to 08031234569 for 30 days at 100?"));
    }

    /** Opens the gift screen for a tone of the New page, as 8031234568 (who has the service). */
    private static RbtGiftActivity openGift(String tone) {
        // 08031234568 already has the service, so no enable dialog comes between Present and the
        // gift screen.
        SlidingActivity sliding = App.start(SERVER, "08031234568");
        Contacts.install("Bisi", "08031234570");
        Activity mall = App.content(sliding);
        Views.subMenu(StoreScreens.tones(sliding, OnlineMallNewMusicActivity.class), tone, mall.getString(R.string.gui_tonelistopr_present_commandbutton_present));
        return App.follow(mall);
    }
}
