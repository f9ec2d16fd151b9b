/*
 * Adds and removes favourites against a server and reads My favourites from the server and then
 * from the local cache. The request parameters show the protocol: /favorite.do with type=1 adds
 * and type=2 removes. A second tap on a row already marked as favourite must be answered locally.
 * Each test gets its own server, so one test can stop its server without harming the others. One
 * test logs out mid-screen to check that a removal survives a login.
 */
package com.quaronia.mtn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.quaronia.mtn.App;
import com.quaronia.mtn.Contacts;
import com.quaronia.mtn.Requests;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.Views;
import com.quaronia.mtn.ui.activity.myfavorite.MyFavoriteActivity;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallNewMusicActivity;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallTopMusicActivity;
import com.quaronia.mtn.ui.activity.onlinemall.StoreScreens;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.ui.activity.user.MyCallertunezActivity;
import com.velretro.rbt.login.api.MTNLoginLogic;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Add a tone to the favourites, remove it (from My favourites and from a friend's
 * library), view My favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /** A server for each test, so that a test may stop it. */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Adds from the store list, then taps the row's new label, which must not reach the server.
     */
    @Test
    public void addFromTheStoreListThenTheRowSaysFavourited() {
        SlidingActivity sliding = App.start(server, "08031234567");
        ListView list = StoreScreens.tones(sliding, OnlineMallNewMusicActivity.class);
        Views.subMenu(list, "Rainy Season", sliding.getString(R.string.gui_tonelistopr_favorite_commandbutton_favorite));
        Screens.awaitToast(R.string.msg_mycallertunez_favorite_message_add_success);
        assertTrue(Requests.sent(server, "/favorite.do?", "ccode=600034", "type=1"));

        Views.subMenu(list, "Rainy Season", sliding.getString(R.string.gui_tonelistopr_favorite_fieldlabel_favorited));
        Screens.awaitToast(R.string.msg_mycallertunez_favorite_message_favorited);
        // One request in all: the second tap was answered with the favourited toast alone.
        assertEquals(1, Requests.count(server, "/favorite.do?"));
    }

    @Test
    public void aFavouriteAddedElsewhereIsAnsweredAlreadyAFavourite() {
        // 8031234569 made Lagos Nights (on the Top page) a favourite on another phone.
        SlidingActivity sliding = App.start(server, "08031234569");
        ListView top = StoreScreens.tones(sliding, OnlineMallTopMusicActivity.class);
        Views.subMenu(top, "Lagos Nights", sliding.getString(R.string.gui_tonelistopr_favorite_commandbutton_favorite));
        Screens.awaitToast(R.string.msg_mycallertunez_favorite_message_favorited);
        // The row's label updates later, hence the polling.
        ServerRule.await(() -> App.visibleTexts(Views.row(top, "Lagos Nights"))
                .contains(sliding.getString(R.string.gui_tonelistopr_favorite_fieldlabel_favorited)));
    }

    @Test
    public void myFavouritesComeFromTheServerThenFromTheCacheAndOneIsRemoved() {
        // This number's favourites on the server hold the two tones checked below.
        SlidingActivity sliding = App.start(server, "08031234568");
        Activity hub = Screens.openRow(sliding, MyCallertunezActivity.class);
        hub.findViewById(R.id.my_callertunez_listitem_favourite).performClick();
        MyFavoriteActivity favourites = App.follow(hub);
        ListView list = (ListView) favourites.findViewById(R.id.my_lib_list_view);
        ServerRule.await(() -> App.visibleTexts(list).containsAll(List.of("Forever Yours", "Carnival Drums")));
        // The list is loaded by page, starting with page=1.
        assertTrue(Requests.sent(server, "/queryfavorite.do?", "page=1"));

        Views.subMenu(list, "Forever Yours", hub.getString(R.string.gui_tonelistopr_delete_commandbutton_delete));
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().contains("Delete Forever Yours from your library?"));
        Screens.ok();
        Screens.awaitToast(R.string.msg_mycallertunez_favorite_message_delete_success);
        // ccode=600023 is Forever Yours, and type=2 marks the request as a removal.
        assertTrue(Requests.sent(server, "/favorite.do?", "ccode=600023", "type=2"));
        // The row leaves the list at once, without reloading from the server.
        assertEquals(List.of("Carnival Drums"), Views.names(list));
        App.back(favourites, sliding);

        // Without the server, the next visit shows the kept list.
        server.get().stop();
        hub.findViewById(R.id.my_callertunez_listitem_favourite).performClick();
        MyFavoriteActivity again = App.follow(hub);
        Screens.awaitToast(R.string.msg_common_neterror_message_timeout);
        assertEquals(List.of("Carnival Drums"), Views.names((ListView) again.findViewById(R.id.my_lib_list_view)));
    }

    @Test
    public void aRemovalFromAFriendsLibraryAfterTheSessionEndedResumesAsARemovalAfterLogin() {
        SlidingActivity sliding = App.start(server, "08031234567");
        Contacts.install("Tolu", "08031234568");
        Activity lib = Screens.friendLib(sliding, "Tolu");
        ListView tones = (ListView) lib.findViewById(R.id.friend_lib_list_view);
        Views.subMenu(tones, "Morning Light", lib.getString(R.string.gui_tonelistopr_favorite_commandbutton_favorite));
        Screens.awaitToast(R.string.msg_mycallertunez_favorite_message_add_success);
        assertTrue(Requests.sent(server, "/favorite.do?", "ccode=600001", "type=1"));
        String favourited = lib.getString(R.string.gui_tonelistopr_favorite_fieldlabel_favorited);
        assertTrue(App.visibleTexts(Views.row(tones, "Morning Light")).contains(favourited));

        // The session ends while the library shows; the removal asks for a login first.
        MTNLoginLogic.getInstance().logout();
        Views.subMenu(tones, "Morning Light", favourited);
        // Logging in on the library screen resumes the removal, so a second favourite request
        // follows.
        App.login(lib, server, "08031234567");
        ServerRule.await(() -> Requests.count(server, "/favorite.do?") == 2);
        assertTrue(Requests.sent(server, "/favorite.do?", "ccode=600001", "type=2"));
    }
}
