package com.quaronia.mtn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.facebook.Request;
import com.quaronia.mtn.App;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.Views;
import com.quaronia.mtn.ui.activity.onlinemall.OnlineMallNewMusicActivity;
import com.quaronia.mtn.ui.activity.onlinemall.StoreScreens;
import com.quaronia.mtn.ui.activity.share.ShareEditActivity;
import com.quaronia.mtn.ui.activity.share.TwitterApp;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 19: share a tone by SMS, on Facebook and on Twitter, with the templates the server's init
 * answer gives.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void shareByMessageFacebookAndTwitter() {
        SlidingActivity sliding = App.start();
        Activity mall = App.content(sliding);
        ListView list = StoreScreens.tones(sliding, OnlineMallNewMusicActivity.class);
        String share = mall.getString(R.string.gui_tonelistopr_share_commandbutton_share);

        Views.subMenu(list, "Rainy Season", share);
        Screens.dialog().findViewById(R.id.share_to_message).performClick();
        Intent sms = shadowOf(mall).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("I am using Rainy Season by Amara Vale as my caller tune. Get it: send 6034 to RBT or visit "
                + SERVER.get().baseUrl() + "/web/tutorial.html", sms.getStringExtra("sms_body"));

        Views.subMenu(list, "Rainy Season", share);
        Screens.dialog().findViewById(R.id.share_to_facebook).performClick();
        ShareEditActivity facebook = App.follow(mall);
        assertEquals(mall.getString(R.string.gui_tonelistopr_share_title_facebook), App.visibleTexts(facebook.findViewById(R.id.title_bar)).get(0));
        String post = "Listening to Rainy Season by Amara Vale - " + SERVER.get().baseUrl() + "/media/audio/600034.wav";
        assertEquals(post, App.visibleTexts(facebook.findViewById(R.id.share_et_content)).get(0));
        facebook.findViewById(R.id.title_right_icon).performClick();
        Screens.awaitToast(R.string.msg_tonelistopr_share_to_facebook_success);
        assertTrue(Request.getStatusUpdates().contains(post));
        assertTrue(facebook.isFinishing());
        App.back(facebook, sliding);

        Views.subMenu(list, "Rainy Season", share);
        Screens.dialog().findViewById(R.id.share_to_twitter).performClick();
        ShareEditActivity twitter = App.follow(mall);
        assertEquals(mall.getString(R.string.gui_tonelistopr_share_title_twitter), App.visibleTexts(twitter.findViewById(R.id.title_bar)).get(0));
        String tweet = "My new caller tune: Rainy Season by Amara Vale " + SERVER.get().baseUrl() + "/web/tutorial.html";
        assertEquals(tweet, App.visibleTexts(twitter.findViewById(R.id.share_et_content)).get(0));
        twitter.findViewById(R.id.title_right_icon).performClick();
        Screens.awaitToast(R.string.msg_settings_recommend_message_recommend_success);
        assertTrue(TwitterApp.getStatusUpdates().contains(tweet));
        assertTrue(twitter.isFinishing());
    }
}
