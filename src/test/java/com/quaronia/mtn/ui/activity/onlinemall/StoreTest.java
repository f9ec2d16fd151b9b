/*
 * Drives the store's screens against one server shared by the whole class, then checks what the
 * screens show and which requests reach the server. Each test starts the app afresh, finds store
 * pages through StoreScreens, and waits with ServerRule.await until lists or pagers fill before
 * comparing names and visible texts with the server's data. Request counts are read from the
 * server's log before and after an action and only the difference is asserted, which holds
 * whatever earlier tests in the class have already requested.
 */
package com.quaronia.mtn.ui.activity.onlinemall;

import static com.quaronia.mtn.Views.names;
import static com.quaronia.mtn.Views.tapRow;
import static com.quaronia.mtn.ui.activity.onlinemall.StoreScreens.adPager;
import static com.quaronia.mtn.ui.activity.onlinemall.StoreScreens.list;
import static com.quaronia.mtn.ui.activity.onlinemall.StoreScreens.opened;
import static com.quaronia.mtn.ui.activity.onlinemall.StoreScreens.page;
import static com.quaronia.mtn.ui.activity.onlinemall.StoreScreens.tapEachAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quaronia.mtn.App;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.Views;
import com.quaronia.mtn.logic.player.RbtPlayControl;
import com.quaronia.mtn.ui.activity.player.PlayDetailActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.ui.activity.user.MyCallertunezActivity;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The store's New, Top and Categories pages, an artist's tones and the banner ads.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * A single server for all tests in the class, so its request log also holds the requests of
     * earlier tests.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * Lists are fetched ten rows at a time: the first fetch gives 10, a scroll to the end fetches
     * page 2 and brings the list to 20, and a pull brings it back to 10.
     */
    @Test
    public void newAndTopPagesShowTonesLoadMoreAndRefresh() {
        OnlineMallActivity mall = (OnlineMallActivity) App.content(App.start());
        Activity newPage = page(mall, OnlineMallNewMusicActivity.class);
        Activity topPage = page(mall, OnlineMallTopMusicActivity.class);
        ListView newList = list(newPage);
        ListView topList = list(topPage);
        ServerRule.await(() -> names(newList).size() == 10 && names(topList).size() == 10);
        assertEquals(Arrays.asList("Rainy Season", "Praise Parade", "Street Anthem"), names(newList).subList(0, 3));
        assertEquals(Arrays.asList("Lagos Nights", "Harmattan Haze", "Pick Up the Phone"), names(topList).subList(0, 3));
        // A row's visible texts are the tone name followed by the singer.
        assertEquals(Arrays.asList("Rainy Season", "Amara Vale"), App.visibleTexts(Views.row(newList, 0)));

        // Showing the last data row brings the "more" footer into view, which fetches page 2; the
        // new rows are appended, so index 10 is the first tone of page 2.
        StoreScreens.scrollToEnd(newList);
        ServerRule.await(() -> names(newList).size() == 20);
        assertEquals("Not Now Mama", names(newList).get(10));
        StoreScreens.scrollToEnd(topList);
        ServerRule.await(() -> names(topList).size() == 20);
        assertEquals("Laugh Out Loud", names(topList).get(10));
        List<String> log = SERVER.get().requestLog();
        assertTrue(log.toString(), log.contains("/rbtservice/search.do?size=10&page=2&type=8&key=2"));
        assertTrue(log.toString(), log.contains("/rbtservice/search.do?size=10&page=2&type=7&key=3"));

        // A pull reloads the first page and the ads.
        int newFirst = Collections.frequency(log, "/rbtservice/search.do?size=10&page=1&type=8&key=2");
        int topFirst = Collections.frequency(log, "/rbtservice/search.do?size=10&page=1&type=7&key=3");
        long ads = log.stream().filter(r -> r.startsWith("/rbtservice/getrbtadinfo.do")).count();
        StoreScreens.pull(newPage);
        // Waiting for 10 rows shows the pull replaced the 20 rows instead of appending to them.
        ServerRule.await(() -> names(newList).size() == 10);
        StoreScreens.pull(topPage);
        ServerRule.await(() -> names(topList).size() == 10);
        log = SERVER.get().requestLog();
        assertEquals(newFirst + 1, Collections.frequency(log, "/rbtservice/search.do?size=10&page=1&type=8&key=2"));
        assertEquals(topFirst + 1, Collections.frequency(log, "/rbtservice/search.do?size=10&page=1&type=7&key=3"));
        assertEquals(ads + 2, log.stream().filter(r -> r.startsWith("/rbtservice/getrbtadinfo.do")).count());
    }

    @Test
    public void categoriesOpenSubListsAndLeafTones() {
        OnlineMallActivity mall = (OnlineMallActivity) App.content(App.start());
        // The Categories page is reached through its tab button before its list is looked up.
        mall.findViewById(R.id.online_mall_tab_category_btn).performClick();
        ListView themes = list(page(mall, OnlineMallThemeActivity.class));
        ServerRule.await(() -> names(themes).size() == 5);
        assertEquals(Arrays.asList("Party time", "Love songs", "Gospel and praise", "Funny tunes", "Festive season"),
                names(themes));

        // Tapping a theme opens a sub-list screen whose visible texts include the theme's name.
        tapRow(themes, 0);
        OnlineMallCatalogListActivity party = App.follow(mall);
        ServerRule.await(() -> names(list(party)).size() == 2);
        assertEquals(Arrays.asList("Afrobeat grooves", "Highlife classics"), names(list(party)));
        assertTrue(App.visibleTexts(party.getWindow().getDecorView()).contains("Party time"));

        // A sub-list row opens the tone list of that leaf; the catalogue request checked below
        // names the theme it came from.
        tapRow(list(party), 0);
        OnlineMallCatogeryDetailActivity afrobeat = App.follow(party);
        ServerRule.await(() -> names(list(afrobeat)).size() == 8);
        assertEquals(Arrays.asList("Lagos Nights", "Harmattan Haze", "Dance Floor Fever"),
                names(list(afrobeat)).subList(0, 3));
        assertTrue(App.visibleTexts(afrobeat.getWindow().getDecorView()).contains("Afrobeat grooves"));
        assertTrue(SERVER.get().requestLog().contains("/rbtservice/getcataloglist.do?catlogid=cat_party&type=1"));
    }

    @Test
    public void artistAdOpensTheArtistsTones() {
        OnlineMallActivity mall = (OnlineMallActivity) App.content(App.start());
        // The Top page's banner must hold both ads before they are tapped; tapEachAd collects the
        // intent each tap started and opened picks the one aimed at the tone list screen.
        ViewGroup ads = adPager(page(mall, OnlineMallTopMusicActivity.class));
        Intent artist = opened(tapEachAd(ads), OnlineMallCatogeryDetailActivity.class);
        // Robolectric only records a started intent, so the tone list screen is built from that
        // intent here.
        OnlineMallCatogeryDetailActivity tones = Robolectric.buildActivity(OnlineMallCatogeryDetailActivity.class,
                artist).setup().get();
        ServerRule.await(() -> names(list(tones)).size() == 4);
        assertEquals(Arrays.asList("Harmattan Haze", "Bass in the Dust", "Midnight Mixtape", "New Year Shout"),
                names(list(tones)));
        assertTrue(App.visibleTexts(tones.getWindow().getDecorView()).contains("DJ Harmattan"));
    }

    @Test
    public void bannerAdsPlayATuneOrOpenACatalogue() throws InterruptedException {
        SlidingActivity sliding = App.start();
        OnlineMallActivity mall = (OnlineMallActivity) App.content(sliding);
        ViewGroup ads = adPager(page(mall, OnlineMallNewMusicActivity.class));
        // Waits for the player before tapping, as one of the banners plays a tone.
        App.waitForPlayer();
        List<Intent> opened = tapEachAd(ads);
        PlayDetailActivity player = Robolectric.buildActivity(PlayDetailActivity.class,
                opened(opened, PlayDetailActivity.class)).setup().get();
        // Playback starts asynchronously, so the title is read only once the player reports
        // playing.
        ServerRule.await(() -> RbtPlayControl.getInstance().isPlaying());
        assertEquals("Street Anthem", text(player, R.id.player_detail_title_info_song));
        OnlineMallCatogeryDetailActivity love = Robolectric.buildActivity(OnlineMallCatogeryDetailActivity.class,
                opened(opened, OnlineMallCatogeryDetailActivity.class)).setup().get();
        ServerRule.await(() -> names(list(love)).size() == 8);
        assertTrue(App.visibleTexts(love.getWindow().getDecorView()).contains("Love songs"));

        // The hub's banner.
        ListView menu = (ListView) sliding.findViewById(android.R.id.list);
        // Item 0 of the sliding menu switches the content to the hub screen; the wait is on the
        // content's type.
        menu.performItemClick(null, 0, 0);
        ServerRule.await(() -> App.content(sliding) instanceof MyCallertunezActivity);
        // The hub's banner pager is the first child of its nav view.
        ViewGroup hubAds = (ViewGroup) ((ViewGroup) App.content(sliding).findViewById(R.id.my_callertunez_new_nav))
                .getChildAt(0);
        opened = tapEachAd(hubAds);
        // Building the player is enough here; the check is on the player's current tone name, not
        // on the screen.
        Robolectric.buildActivity(PlayDetailActivity.class, opened(opened, PlayDetailActivity.class)).setup();
        ServerRule.await(() -> RbtPlayControl.getInstance().isPlaying()
                && "Forever Yours".equals(RbtPlayControl.getInstance().getCurPlayInfo().getName()));
        // The catalogue banner is checked by the catalogue id its intent carries, without opening
        // the screen.
        assertEquals("cat_festive", opened(opened, OnlineMallCatogeryDetailActivity.class)
                .getStringExtra(OnlineMallConstants.EXTRA_CATOGERY_TYPE_CONTENT));
    }

    /**
     * Fails with a cast or null error if the id is not a TextView on that screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
