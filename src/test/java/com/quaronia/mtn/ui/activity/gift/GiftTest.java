package com.quaronia.mtn.ui.activity.gift;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.quaronia.mtn.App;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.Steps;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallNewMusicActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Job 18: gift a tone to a contact or a typed number.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Before
    public void resetServer() {
        SERVER.get().reset();
    }

    @Test
    public void aUserWithoutTheServiceOpensItThenGiftsToAContact() {
        Steps.contacts("Tolu", "08031234568", "Bisi", "08031234570");
        SlidingActivity sliding = Screens.start();
        App.signIn(SERVER, "08031234567");
        Activity mall = App.content(sliding);
        Steps.subMenu(Steps.page(sliding, OnlineMallNewMusicActivity.class), 0, R.string.gui_tonelistopr_present_commandbutton_present);
        assertTrue(Steps.dialogTexts().toString(), Steps.dialogTexts().contains(mall.getString(R.string.msg_login_default_message_enable_service)));
        Screens.ok();

        RbtGiftActivity gift = Steps.follow(mall);
        assertTrue(Steps.requested(SERVER, "openaccount.do"));
        ListView contacts = (ListView) gift.findViewById(R.id.gift_contact_list);
        ServerRule.await(() -> App.visibleTexts(contacts).contains("Tolu"));
        for (int i = 0; i < contacts.getChildCount(); i++) {
            if (App.visibleTexts(contacts.getChildAt(i)).contains("Tolu")) {
                contacts.getChildAt(i).performClick();
            }
        }
        gift.findViewById(R.id.title_right_icon).performClick();
        List<String> confirm = Steps.dialogTexts();
        assertTrue(confirm.toString(), confirm.contains("Give Rainy Season to Tolu for 30 days at 100?"));
        Screens.ok();
        Steps.awaitToast(R.string.onlinemusic_gift_success_toast);
        assertTrue(Steps.requested(SERVER, "downtone.do", "ccode=600034", "type=1", "recipient=08031234568"));
    }

    @Test
    public void aGiftToNoOneIsRefusedOnTheScreenAndOneToATypedNumberIsSent() {
        Steps.contacts("Bisi", "08031234570");
        SlidingActivity sliding = Screens.start();
        App.signIn(SERVER, "08031234568");
        Activity mall = App.content(sliding);
        Steps.subMenu(Steps.page(sliding, OnlineMallNewMusicActivity.class), 0, R.string.gui_tonelistopr_present_commandbutton_present);
        RbtGiftActivity gift = Steps.follow(mall);
        gift.findViewById(R.id.title_right_icon).performClick();
        Steps.awaitToast(R.string.onlinemusic_gift_no_friend);
        assertFalse(Steps.requested(SERVER, "downtone.do"));

        ((EditText) gift.findViewById(R.id.number_edit)).setText("08031234569");
        gift.findViewById(R.id.title_right_icon).performClick();
        assertTrue(Steps.dialogTexts().toString(), Steps.dialogTexts().contains("Give Rainy Season to 08031234569 for 30 days at 100?"));
        Screens.ok();
        Steps.awaitToast(R.string.onlinemusic_gift_success_toast);
        assertTrue(Steps.requested(SERVER, "downtone.do", "ccode=600034", "type=1", "recipient=08031234569"));
    }

    @Test
    public void aGiftOfAToneTheFriendHasIsRefusedByTheServer() {
        Steps.contacts();
        // 8031234569 has Street Anthem (third on the New page).
        SlidingActivity sliding = Screens.start();
        App.signIn(SERVER, "08031234568");
        Activity mall = App.content(sliding);
        Steps.subMenu(Steps.page(sliding, OnlineMallNewMusicActivity.class), 2, R.string.gui_tonelistopr_present_commandbutton_present);
        RbtGiftActivity gift = Steps.follow(mall);
        ((EditText) gift.findViewById(R.id.number_edit)).setText("08031234569");
        gift.findViewById(R.id.title_right_icon).performClick();
        Screens.ok();
        Steps.awaitToast(R.string.gift_exist_tips);
    }
}
