/*
 * Binds and unbinds Facebook and Twitter from the social binding screen in Settings. The screen is
 * reopened twice from the same Settings activity to check that the state outlives one screen
 * instance. Unbound rows show the network's title, bound rows show the fake client's
 * LOCAL_USER_NAME, and unbinding restores the title. The private text helper reads any TextView by
 * id.
 */
package com.quaronia.mtn.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.facebook.Request;
import com.quaronia.mtn.App;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.ui.activity.share.TwitterApp;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Bind and unbind Facebook and Twitter from Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialBindingTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void facebookAndTwitterAreBoundWithTheirUserNamesThenUnbound() {
        Activity settings = Screens.openRow(App.start(), SettingActivity.class);
        settings.findViewById(R.id.settings_social_binding_layout).performClick();
        Activity social = App.follow(settings);
        // Unbound state: each row's text is the network's title string.
        assertEquals(social.getString(R.string.gui_settings_social_title_facebook), text(social, R.id.settings_facebook_text));
        assertEquals(social.getString(R.string.gui_settings_social_title_twitter), text(social, R.id.settings_twitter_text));

        social.findViewById(R.id.settings_facebook_binding_btn).performClick();
        // Binding ends asynchronously, so the test waits for the user name instead of reading it
        // at once.
        ServerRule.await(() -> Request.LOCAL_USER_NAME.equals(text(social, R.id.settings_facebook_text)));
        assertTrue(Screens.toastSays(R.string.msg_settings_social_message_bind_success));
        social.findViewById(R.id.settings_twitter_binding_btn).performClick();
        ServerRule.await(() -> TwitterApp.LOCAL_USER_NAME.equals(text(social, R.id.settings_twitter_text)));
        // While bound, the Twitter button is labelled logout.
        assertEquals(social.getString(R.string.gui_common_default_commandbutton_logout),
                text(social, R.id.settings_twitter_binding_btn));

        // Both stay bound when the screen is opened again.
        settings.findViewById(R.id.settings_social_binding_layout).performClick();
        // The new instance is the next screen started from Settings, separate from the first one.
        Activity again = App.follow(settings);
        assertEquals(Request.LOCAL_USER_NAME, text(again, R.id.settings_facebook_text));
        assertEquals(TwitterApp.LOCAL_USER_NAME, text(again, R.id.settings_twitter_text));

        // Unbinding is checked with no await: the title returns right after the click.
        again.findViewById(R.id.settings_facebook_binding_btn).performClick();
        assertEquals(again.getString(R.string.gui_settings_social_title_facebook), text(again, R.id.settings_facebook_text));
        again.findViewById(R.id.settings_twitter_binding_btn).performClick();
        assertEquals(again.getString(R.string.gui_settings_social_title_twitter), text(again, R.id.settings_twitter_text));
        // The unbind toast is checked once, after both unbinds.
        assertTrue(Screens.toastSays(R.string.msg_settings_social_message_unbind_success));

        settings.findViewById(R.id.settings_social_binding_layout).performClick();
        Activity third = App.follow(settings);
        // A fresh third screen labels both buttons login, so the unbound state persists too.
        assertEquals(third.getString(R.string.gui_common_default_commandbutton_login),
                text(third, R.id.settings_facebook_binding_btn));
        assertEquals(third.getString(R.string.gui_common_default_commandbutton_login),
                text(third, R.id.settings_twitter_binding_btn));
    }

    /**
     * The id must name a TextView or a subclass such as a Button, or the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
