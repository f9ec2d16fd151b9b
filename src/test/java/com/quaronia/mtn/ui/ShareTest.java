/*
 * Shares a store tone by SMS, Facebook and Twitter, with text built from the server's templates.
 * For the SMS path the test reads the next started intent. The two networks go through `shareTo`,
 * which opens the edit screen, checks its title and prefilled text, sends it and waits for the
 * toast. Each network's own class then records the posted text.
 */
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
 * Share a tone by SMS, on Facebook and on Twitter, with the templates the server's init
 * answer gives.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void shareByMessageFacebookAndTwitter() {
        // Starting without a number is enough here: none of the three shares asks for a login.
        SlidingActivity sliding = App.start();
        Activity mall = App.content(sliding);
        ListView list = StoreScreens.tones(sliding, OnlineMallNewMusicActivity.class);
        String share = mall.getString(R.string.gui_tonelistopr_share_commandbutton_share);

        Views.subMenu(list, "Rainy Season", share);
        Screens.dialog().findViewById(R.id.share_to_message).performClick();
        Intent sms = shadowOf(mall).getNextStartedActivity();
        // SMS goes out as an ACTION_SENDTO intent to "smsto:" with the text in the "sms_body"
        // extra.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("I am using Rainy Season by Amara Vale as my caller tune. Get it: send 6034 to RBT or visit "
                + SERVER.get().baseUrl() + "/web/tutorial.html", sms.getStringExtra("sms_body"));

        // The Facebook text ends with the preview URL of the tone, while the SMS and Twitter texts
        // end with the tutorial page.
        String post = "Listening to Rainy Season by Amara Vale - " + SERVER.get().baseUrl() + "/media/audio/600034.wav";
        ShareEditActivity facebook = shareTo(mall, list, R.id.share_to_facebook, R.string.gui_tonelistopr_share_title_facebook,
                post, R.string.msg_tonelistopr_share_to_facebook_success);
        assertTrue(Request.getStatusUpdates().contains(post));
        // Going back closes the edit screen before the Twitter share opens a new one from the same
        // mall.
        App.back(facebook, sliding);

        String tweet = "My new caller tune: Rainy Season by Amara Vale " + SERVER.get().baseUrl() + "/web/tutorial.html";
        shareTo(mall, list, R.id.share_to_twitter, R.string.gui_tonelistopr_share_title_twitter, tweet,
                R.string.msg_settings_recommend_message_recommend_success);
        assertTrue(TwitterApp.getStatusUpdates().contains(tweet));
    }

    /**
     * Shares Rainy Season from its row's sub-menu on the store through the network's button;
     * checks the edit screen's title and text, sends the text and waits for the toast.
     */
    private static ShareEditActivity shareTo(Activity mall, ListView list, int button, int title, String text, int toast) {
        Views.subMenu(list, "Rainy Season", mall.getString(R.string.gui_tonelistopr_share_commandbutton_share));
        Screens.dialog().findViewById(button).performClick();
        ShareEditActivity edit = App.follow(mall);
        // The first visible text in the title bar is the title.
        assertEquals(mall.getString(title), App.visibleTexts(edit.findViewById(R.id.title_bar)).get(0));
        assertEquals(text, App.visibleTexts(edit.findViewById(R.id.share_et_content)).get(0));
        // The right icon of the title bar sends the text; the screen then closes, which
        // `isFinishing` confirms.
        edit.findViewById(R.id.title_right_icon).performClick();
        Screens.awaitToast(toast);
        assertTrue(edit.isFinishing());
        return edit;
    }
}
