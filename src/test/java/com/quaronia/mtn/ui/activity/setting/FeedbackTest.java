/*
 * Drives the settings feedback screen in Robolectric against the shared test server. It opens
 * Settings from the started app, taps the feedback row and follows into FeedbackActivity. One
 * screen and one EditText are reused for three sends in a fixed order: blank, over-long, then
 * valid. Each later step depends on the earlier ones leaving the screen open and the server's
 * feedback list empty.
 */
package com.quaronia.mtn.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.quaronia.mtn.App;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * Send feedback from Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void feedbackIsSentThenTheScreenClosesAndAnEmptyOneIsNotSent() {
        Activity settings = Screens.openRow(App.start(), SettingActivity.class);
        settings.findViewById(R.id.feedback_layout).performClick();
        Activity feedback = App.follow(settings);
        assertTrue(feedback instanceof FeedbackActivity);
        EditText text = (EditText) feedback.findViewById(R.id.feedback_text);

        // Three spaces count as empty. The toast is asserted straight after the click with no
        // await, and the screen must stay open.
        text.setText("   ");
        feedback.findViewById(R.id.title_right_icon).performClick();
        assertTrue(Screens.toastSays(R.string.msg_settings_feedback_message_empty));
        assertFalse(feedback.isFinishing());

        // The server refuses a text longer than it keeps; the screen stays with the text.
        char[] tooLong = new char[1001];
        // 1001 copies of 'a'. The test relies on this length being past what the server keeps.
        Arrays.fill(tooLong, 'a');
        text.setText(new String(tooLong));
        feedback.findViewById(R.id.title_right_icon).performClick();
        ServerRule.await(() -> Screens.toastSays(R.string.msg_settings_feedback_message_fail));
        assertFalse(feedback.isFinishing());
        // An empty list shows that neither the blank text nor the long text was stored.
        assertEquals(Collections.emptyList(), SERVER.get().feedback());

        text.setText("Great app, thanks & more tones please!");
        feedback.findViewById(R.id.title_right_icon).performClick();
        // A successful send closes the screen, so the test waits for that and reads the success
        // toast afterwards.
        ServerRule.await(feedback::isFinishing);
        assertTrue(Screens.toastSays(R.string.msg_settings_feedback_message_submit_success));
        // The stored entry must equal the typed text exactly, '&' included, and must be the only
        // one.
        assertEquals(Arrays.asList("Great app, thanks & more tones please!"), SERVER.get().feedback());
    }
}
