package com.quaronia.mtn.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dordatix.rbt.user.cache.UserCache;
import com.quaronia.mtn.App;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.ui.activity.myfavorite.MyFavoriteActivity;
import com.quaronia.mtn.ui.activity.myrbt.MyLibActivity;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallActivity;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallCatogeryDetailActivity;
import com.quaronia.mtn.ui.activity.player.PlayDetailActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.ui.activity.userinfo.ProfileActivity;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The hub (menu row 0): the profile, the counts of library and favourites, the ads, and
 * the pages it opens. (Its login gate and the resume after the login: LoginTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class MyCallertunezTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void hubShowsProfileCountsAndAdsAndOpensItsPages() {
        SlidingActivity sliding = App.start(SERVER, "08031234568");
        // The hub shows the profile the app holds when it resumes: the fetch after the sign-in ends first.
        ServerRule.await(() -> UserCache.getInstance().getAccountInfo() != null);
        MyCallertunezActivity hub = Screens.openRow(sliding, MyCallertunezActivity.class);
        ServerRule.await(() -> App.visibleTexts(hub.getWindow().getDecorView()).containsAll(List.of("Tolu", "Music is life")));

        // The ads of the hub's page lead to the festive catalogue and to the tone of the week.
        List<View> ads = new ArrayList<View>();
        collect(hub.findViewById(R.id.my_callertunez_new_nav), R.id.myad, ads);
        Set<String> targets = new HashSet<String>();
        for (View ad : ads) {
            ad.performClick();
            Intent intent = shadowOf(hub).getNextStartedActivity();
            targets.add(intent.getComponent().getClassName() + " " + intent.getStringExtra("extra_catogery_title_name"));
        }
        assertEquals(new HashSet<String>(List.of(OnlineMallCatogeryDetailActivity.class.getName() + " Festive season",
                PlayDetailActivity.class.getName() + " null")), targets);

        // The library and the favourites open; what they load becomes the hub's counts.
        hub.findViewById(R.id.my_callertunez_listitem_myrbt).performClick();
        MyLibActivity lib = App.follow(hub);
        ServerRule.await(() -> App.visibleTexts(lib.findViewById(R.id.my_lib_list_view)).contains("Grace Abounding"));
        hub.findViewById(R.id.my_callertunez_listitem_favourite).performClick();
        assertTrue(App.follow(hub) instanceof MyFavoriteActivity);
        ServerRule.await(() -> count(hub, R.id.my_callertunez_listitem_favourite).equals("2"));
        assertEquals("4", count(hub, R.id.my_callertunez_listitem_myrbt));

        hub.findViewById(R.id.my_callertunez_userinfo_headimage).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.my_callertunez_listitem_store).performClick();
        assertTrue(App.content(sliding) instanceof OnlineMallActivity);
    }

    private static String count(Activity hub, int item) {
        return App.visibleTexts(hub.findViewById(item)).get(0);
    }

    private static void collect(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }
}
