/*
 * Buys tones against the rule's server: from a store row while logged out, from the player and a
 * comments header, and for a tone the server already counts as bought. Each flow checks the
 * confirm dialog's text, the toast, the parameters of the request sent, and whether the
 * subscription manager reports the tone as subscribed. A second buy of the same tone must be
 * answered without a new request.
 */
package com.quaronia.mtn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.dordatix.rbt.rbtmanager.api.RbtMgrLogic;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Buy a tone from the store list (behind the login), the player and the comments header.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    /**
     * The same field is registered both as a class rule and as a method rule, so ServerRule runs
     * at both levels.
     */
    @ClassRule
    @Rule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void buyFromStoreListResumesAfterLoginAndASecondBuyIsAlreadyPurchased() {
        // Starting without a number leaves the user logged out, so the buy below is interrupted by
        // the login.
        SlidingActivity sliding = App.start();
        ListView list = StoreScreens.tones(sliding, OnlineMallNewMusicActivity.class);
        Views.subMenu(list, "Rainy Season", sliding.getString(R.string.gui_tonelistopr_subscribe_commandbutton_subcribe));
        // The login happens between the tap and the dialog; the test expects the purchase to
        // continue to its confirmation afterwards.
        App.login(sliding, SERVER, "08031234567");

        List<String> confirm = Screens.dialogTexts();
        assertTrue(confirm.toString(), confirm.contains("Buy Rainy Season for 100, valid for 30 days?"));
        Screens.ok();
        Screens.awaitToast(R.string.msg_tonelistopr_order_message_add_group);
        // Each string must appear in a /combineddowntone.do request; ccode=600034 is the tone on
        // the Rainy Season row.
        assertTrue(Requests.sent(SERVER, "/combineddowntone.do?", "ccode=600034", "type=0", "setstyle=2"));
        // The local manager must now count the tone as subscribed; the row's label below depends
        // on it.
        assertTrue(RbtMgrLogic.getInstance().isSubscribed(RuntimeEnvironment.getApplication(), "600034"));

        // The row now offers "bought", which answers at once.
        String bought = sliding.getString(R.string.gui_tonelistopr_subscribe_commandbutton_subscribed);
        assertTrue(App.visibleTexts(Views.row(list, "Rainy Season")).contains(bought));
        Views.subMenu(list, "Rainy Season", bought);
        Screens.awaitToast(R.string.msg_tonelistopr_order_message_have_purchased);
        // A count still at one proves that the second tap was answered locally.
        assertEquals(1, Requests.count(SERVER, "/combineddowntone.do?"));
    }

    @Test
    public void buyFromThePlayerAndFromTheCommentsHeader() throws InterruptedException {
        // This start logs the number in at once, so no login interrupts the buys.
        SlidingActivity sliding = App.start(SERVER, "08031234567");
        Contacts.install("Tolu", "08031234568");
        Activity mall = App.content(sliding);
        ListView list = StoreScreens.tones(sliding, OnlineMallNewMusicActivity.class);
        // Waits for the player before tapping a row, since the row tap and the play_change button
        // rely on it.
        App.waitForPlayer();
        Views.row(list, "Praise Parade").findViewById(R.id.list_item_main_layout).performClick();
        mall.findViewById(R.id.play_change).performClick();
        // `follow` returns the screen started from the mall, here the player.
        Activity player = App.follow(mall);
        ServerRule.await(() -> App.visibleTexts(player.getWindow().getDecorView()).contains("Praise Parade"));
        player.findViewById(R.id.player_detail_content_info_album_buy_btn).performClick();
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().contains("Buy Praise Parade for 100, valid for 30 days?"));
        Screens.ok();
        Screens.awaitToast(R.string.msg_tonelistopr_order_message_add_group);
        assertTrue(Requests.sent(SERVER, "/combineddowntone.do?", "ccode=600033"));
        // Returns to the sliding screen before the next flow opens a friend's library from it.
        App.back(player, sliding);

        Activity lib = Screens.friendLib(sliding, "Tolu");
        // The comment entry of a row's sub-menu opens the comments screen whose header holds the
        // buy button.
        Views.subMenu((ListView) lib.findViewById(R.id.friend_lib_list_view), "Morning Light",
                lib.getString(R.string.gui_tonelistopr_comment_commandbutton_comment));
        Activity comments = App.follow(lib);
        ServerRule.await(() -> App.visibleTexts(comments.findViewById(R.id.content_layout)).contains("Morning Light"));
        // The buy in the comments header takes the same confirm dialog and request as the store
        // row.
        Views.tap(comments.findViewById(R.id.subscribe_layout));
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().contains("Buy Morning Light for 100, valid for 30 days?"));
        Screens.ok();
        Screens.awaitToast(R.string.msg_tonelistopr_order_message_add_group);
        assertTrue(Requests.sent(SERVER, "/combineddowntone.do?", "ccode=600001"));
    }

    @Test
    public void aToneBoughtElsewhereIsAnsweredAlreadyPurchasedAndKept() {
        // 8031234569 bought Street Anthem on another phone.
        SlidingActivity sliding = App.start(SERVER, "08031234569");
        ListView list = StoreScreens.tones(sliding, OnlineMallNewMusicActivity.class);
        // The server answers the buy with already purchased for this number.
        Views.subMenu(list, "Street Anthem", sliding.getString(R.string.gui_tonelistopr_subscribe_commandbutton_subcribe));
        Screens.ok();
        Screens.awaitToast(R.string.msg_tonelistopr_order_message_have_purchased);
        // The tone is kept as subscribed locally even though no new purchase was made.
        assertTrue(RbtMgrLogic.getInstance().isSubscribed(RuntimeEnvironment.getApplication(), "600027"));
        // The row relabels later, so the test polls until it shows the subscribed text.
        ServerRule.await(() -> App.visibleTexts(Views.row(list, "Street Anthem"))
                .contains(sliding.getString(R.string.gui_tonelistopr_subscribe_commandbutton_subscribed)));
    }
}
