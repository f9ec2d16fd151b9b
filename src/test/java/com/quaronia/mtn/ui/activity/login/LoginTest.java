/*
 * Drives the login screen that the hub's avatar opens while signed out. The check-code button
 * sends an SMS code and then counts down on its own label. It stays disabled until the countdown
 * ends or the server refuses the request. A login with a valid code, a number and ticked terms
 * closes the screen, fetches the profile, and lets the hub's avatar reach the profile. Empty
 * fields, unticked terms and a wrong code are refused before or after the server is asked.
 */
package com.quaronia.mtn.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quaronia.mtn.App;
import com.quaronia.mtn.Requests;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.ui.activity.user.MyCallertunezActivity;
import com.quaronia.mtn.ui.activity.userinfo.ProfileActivity;
import com.velretro.rbt.login.api.MTNLoginLogic;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * An SMS check code with its countdown, and the login that a gated action (the hub's
 * avatar, which opens the profile) asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @ClassRule
    @Rule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * The mobile number used for every check-code and login request here.
     */
    private static final String NUMBER = "08031234567";

    private MyCallertunezActivity hub;

    private LoginActivity login;

    /**
     * Before each test, opens the hub from the side menu and taps its avatar; signed out, this
     * leads to the login screen.
     */
    @Before
    public void openLoginFromTheHubAvatar() {
        hub = Screens.openRow(App.start(), MyCallertunezActivity.class);
        hub.findViewById(R.id.my_callertunez_userinfo_headimage).performClick();
        login = App.follow(hub);
    }

    @Test
    public void checkCodeArrivesBySmsWhileTheButtonCountsDownUpToTheServersLimit() {
        ((EditText) login.findViewById(R.id.regist_alert_mobile_number)).setText(NUMBER);
        Button get = (Button) login.findViewById(R.id.obtain_checkcode);
        // The toast count before the tap, so the wait below ends only on a new toast.
        int toasts = ShadowToast.shownToastCount();
        get.performClick();
        // The button is disabled at once on the tap, before the server answers.
        assertFalse(get.isEnabled());
        ServerRule.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("The check code has been sent to you by SMS.", Screens.toast());
        String code = SERVER.get().lastCheckCode(NUMBER);
        // The inbox is the failure message; its first SMS must carry the code the server issued to
        // this number.
        assertTrue(SERVER.get().smsInbox().toString(), SERVER.get().smsInbox().get(0).contains(code));

        // After 30 simulated seconds the label shows the seconds left, expected between 26 and 30
        // inclusive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        int left = Integer.parseInt(get.getText().toString());
        assertTrue(String.valueOf(left), left > 25 && left < 31);
        assertFalse(get.isEnabled());
        // A further 31 seconds pushes past the end, so the button is enabled again with its
        // original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(get.isEnabled());
        assertEquals(login.getString(R.string.gui_login_checkcode_commandbutton_get), get.getText().toString());

        // Past the server's limit of codes the request is refused and the countdown stops.
        SERVER.get().setLimit("checkcodes", 1);
        get.performClick();
        ServerRule.await(get::isEnabled);
        // The toast is the string resource followed by a period; the inbox still holds only the
        // first SMS.
        assertEquals(login.getString(R.string.usermgt_login_pagetip_max) + ".", Screens.toast());
        assertEquals(1, SERVER.get().smsInbox().size());
    }

    @Test
    public void loginClosesTheScreenFetchesTheProfileAndTheAvatarOpensIt() {
        // Gets a real code for the number, so the login below can pass the code check.
        requestCode();
        type(R.id.regist_alert_checkcode, SERVER.get().lastCheckCode(NUMBER));
        ((CheckBox) login.findViewById(R.id.rbt_regist_checkbox)).setChecked(true);
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.regist_btn_ok).performClick();

        // A successful login finishes the login screen and then fetches the user profile.
        ServerRule.await(login::isFinishing);
        ServerRule.await(() -> Requests.count(SERVER, "getmusicuserprofile.do") > 0);
        assertTrue(MTNLoginLogic.getInstance().isLogin());
        // Seven screens were opened before; the login result shows once.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Login successful.", Screens.toast());
        // With the user now signed in, the hub's avatar leads to the profile screen.
        assertTrue(App.follow(hub) instanceof ProfileActivity);
    }

    @Test
    public void emptyNumberOrCodeUntickedTermsAndAWrongCodeAreRefused() {
        Button ok = (Button) login.findViewById(R.id.regist_btn_ok);
        type(R.id.regist_alert_mobile_number, "");
        type(R.id.regist_alert_checkcode, "123456");
        ok.performClick();
        assertEquals(login.getString(R.string.msg_login_default_message_mobile_hint) + ".", Screens.toast());
        type(R.id.regist_alert_mobile_number, NUMBER);
        type(R.id.regist_alert_checkcode, "");
        ok.performClick();
        assertEquals(login.getString(R.string.msg_login_checkcode_message_enter_hint) + ".", Screens.toast());
        requestCode();
        type(R.id.regist_alert_checkcode, SERVER.get().lastCheckCode(NUMBER));
        ok.performClick();
        assertEquals(login.getString(R.string.msg_login_default_message_terms) + ".", Screens.toast());
        // No refusal so far may reach the server's login endpoint.
        assertFalse(SERVER.get().requestLog().stream().anyMatch(r -> r.contains("/login.do")));

        // Appending a digit to the issued code gives a code the server rejects.
        type(R.id.regist_alert_checkcode, SERVER.get().lastCheckCode(NUMBER) + "0");
        ((CheckBox) login.findViewById(R.id.rbt_regist_checkbox)).setChecked(true);
        ok.performClick();
        // The OK button is disabled while the login request is in flight and is enabled again when
        // the answer comes.
        assertFalse(ok.isEnabled());
        ServerRule.await(ok::isEnabled);
        assertEquals(login.getString(R.string.msg_login_checkcode_error_code) + ".", Screens.toast());
        // The code's countdown still runs, so its button stays off.
        assertFalse(login.findViewById(R.id.obtain_checkcode).isEnabled());
        assertFalse(login.isFinishing());
        assertFalse(MTNLoginLogic.getInstance().isLogin());
    }

    /**
     * Types the number, taps for a code and waits for a new toast, which is the sign that the
     * server answered.
     */
    private void requestCode() {
        type(R.id.regist_alert_mobile_number, NUMBER);
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.obtain_checkcode).performClick();
        ServerRule.await(() -> ShadowToast.shownToastCount() > toasts);
    }

    /**
     * Replaces the text of the edit field with the given id on the login screen.
     */
    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }
}
