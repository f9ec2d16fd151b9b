package com.quaronia.mtn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.quaronia.mtn.App;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.Steps;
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
 * Jobs 20-22: add a tone to the favourites, remove it (from My favourites and from a friend's
 * library), view My favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /** A server for each test, so that a test may stop it. */
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void addFromTheStoreListThenTheRowSaysFavourited() {
        SlidingActivity sliding = Screens.start();
        App.signIn(server, "08031234567");
        ListView list = Steps.page(sliding, OnlineMallNewMusicActivity.class);
        Steps.subMenu(list, 0, R.string.gui_tonelistopr_favorite_commandbutton_favorite);
        Steps.awaitToast(R.string.msg_mycallertunez_favorite_message_add_success);
        assertTrue(Steps.requested(server, "favorite.do", "ccode=600034", "type=1"));

        Steps.subMenu(list, 0, R.string.gui_tonelistopr_favorite_fieldlabel_favorited);
        Steps.awaitToast(R.string.msg_mycallertunez_favorite_message_favorited);
    }

    @Test
    public void aFavouriteAddedElsewhereIsAnsweredAlreadyAFavourite() {
        // 8031234569 made Lagos Nights (first on the Top page) a favourite on another phone.
        SlidingActivity sliding = Screens.start();
        App.signIn(server, "08031234569");
        ListView top = Steps.page(sliding, OnlineMallTopMusicActivity.class);
        Steps.subMenu(top, 0, R.string.gui_tonelistopr_favorite_commandbutton_favorite);
        Steps.awaitToast(R.string.msg_mycallertunez_favorite_message_favorited);
        List<String> items = Steps.openSubMenu(top, 0);
        assertTrue(items.toString(), items.contains(sliding.getString(R.string.gui_tonelistopr_favorite_fieldlabel_favorited)));
    }

    @Test
    public void myFavouritesComeFromTheServerThenFromTheCacheAndOneIsRemoved() {
        SlidingActivity sliding = Screens.start();
        App.signIn(server, "08031234568");
        Activity hub = Screens.openRow(sliding, MyCallertunezActivity.class);
        hub.findViewById(R.id.my_callertunez_listitem_favourite).performClick();
        MyFavoriteActivity favourites = Steps.follow(hub);
        ListView list = (ListView) favourites.findViewById(R.id.my_lib_list_view);
        ServerRule.await(() -> App.visibleTexts(list).containsAll(List.of("Forever Yours", "Carnival Drums")));
        assertTrue(Steps.requested(server, "queryfavorite.do", "page=1"));

        String first = App.visibleTexts(StoreScreens.row(list, 0)).get(0);
        String other = first.equals("Forever Yours") ? "Carnival Drums" : "Forever Yours";
        Steps.subMenu(list, 0, R.string.gui_tonelistopr_delete_commandbutton_delete);
        assertTrue(Steps.dialogTexts().toString(), Steps.dialogTexts().contains("Delete " + first + " from your library?"));
        Screens.ok();
        Steps.awaitToast(R.string.msg_mycallertunez_favorite_message_delete_success);
        assertTrue(Steps.requested(server, "favorite.do", "type=2"));
        assertEquals(List.of(other), StoreScreens.names(list));
        Steps.back(favourites, sliding);

        // Without the server, the next visit shows the kept list.
        server.get().stop();
        hub.findViewById(R.id.my_callertunez_listitem_favourite).performClick();
        MyFavoriteActivity again = Steps.follow(hub);
        ServerRule.await(() -> Screens.toastSays(R.string.msg_common_neterror_message_timeout));
        assertEquals(List.of(other), StoreScreens.names((ListView) again.findViewById(R.id.my_lib_list_view)));
    }

    @Test
    public void aRemovalFromAFriendsLibraryAfterTheSessionEndedResumesAsARemovalAfterLogin() {
        Steps.contacts("Tolu", "08031234568");
        SlidingActivity sliding = Screens.start();
        App.signIn(server, "08031234567");
        Activity lib = Steps.friendLib(sliding, "Tolu", "08031234568");
        ListView tones = (ListView) lib.findViewById(R.id.friend_lib_list_view);
        Steps.subMenu(tones, 0, R.string.gui_tonelistopr_favorite_commandbutton_favorite);
        Steps.awaitToast(R.string.msg_mycallertunez_favorite_message_add_success);
        assertTrue(Steps.requested(server, "favorite.do", "ccode=600001", "type=1"));
        List<String> items = Steps.openSubMenu(tones, 0);
        assertTrue(items.toString(), items.contains(lib.getString(R.string.gui_tonelistopr_favorite_fieldlabel_favorited)));

        // The session ends while the library shows; the removal asks for a login first.
        MTNLoginLogic.getInstance().logout();
        int requests = server.get().requestLog().size();
        Steps.subMenu(tones, 0, R.string.gui_tonelistopr_favorite_fieldlabel_favorited);
        Steps.login(lib, server, "08031234567");
        ServerRule.await(() -> Steps.requested(server, "favorite.do", "ccode=600001", "type=2"));
        assertFalse(server.get().requestLog().subList(requests, server.get().requestLog().size()).toString(),
                server.get().requestLog().subList(requests, server.get().requestLog().size()).stream()
                        .anyMatch(r -> r.startsWith("/rbtservice/favorite.do") && r.contains("type=1")));
    }
}
