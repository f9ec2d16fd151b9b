/*
 * Checks that logging out from Settings ends the session across the app. The app starts signed in
 * with a number. After the logout is confirmed, the test checks the Settings buttons and number
 * row, the MTNLoginLogic singleton, and two other menu screens reached through the same
 * SlidingActivity. Finally, the login button that appears after logout must lead to LoginActivity.
 */
package com.quaronia.mtn.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaronia.mtn.App;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.ui.activity.login.LoginActivity;
import com.quaronia.mtn.ui.activity.ringback.MyRingBackShowActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.ui.activity.user.MyCallertunezActivity;
import com.velretro.rbt.login.api.MTNLoginLogic;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logging out from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void logoutClearsTheSessionAndSwitchesTheButtons() {
        // Starts already signed in, so Settings hides login and shows logout and the number.
        SlidingActivity sliding = App.start(SERVER, "08031234567");
        Activity settings = Screens.openRow(sliding, SettingActivity.class);
        View login = settings.findViewById(R.id.setting_login_btn);
        View logout = settings.findViewById(R.id.setting_logout_btn);
        TextView number = (TextView) settings.findViewById(R.id.setting_number);
        assertEquals(View.GONE, login.getVisibility());
        // The number passed as "08031234567" is shown without its leading zero, as 8031234567.
        assertEquals("Phone number: 8031234567", number.getText().toString());

        logout.performClick();
        // The logout is confirmed in a dialog before the checks below.
        Screens.ok();
        assertEquals("Logged out.", Screens.toast());
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.GONE, logout.getVisibility());
        assertEquals(View.GONE, number.getVisibility());
        // Both the login flag and the stored phone number of the login singleton must be cleared,
        // not only the buttons.
        assertFalse(MTNLoginLogic.getInstance().isLogin());
        assertEquals(null, MTNLoginLogic.getInstance().getPhoneNumber());

        Activity hub = Screens.openRow(sliding, MyCallertunezActivity.class);
        assertTrue(App.visibleTexts(hub.getWindow().getDecorView()).contains("Not logged in"));
        // The ringback number is cleared too: my ringback show opens without a phone.
        Activity show = Screens.openRow(sliding, MyRingBackShowActivity.class);
        // Equality with the bare base URL plus page path means nothing is appended for a number.
        assertEquals(SERVER.get().baseUrl() + "/web/ringback.html", shadowOf((WebView) show.findViewById(R.id.agree_service_txt)).getLastLoadedUrl());
        login.performClick();
        // The login button, visible only after logout, opens LoginActivity as the next screen
        // started from Settings.
        assertTrue(App.follow(settings) instanceof LoginActivity);
    }
}
