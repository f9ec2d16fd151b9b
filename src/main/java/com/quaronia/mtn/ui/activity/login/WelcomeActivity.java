/*
 * Splash screen that waits 1.5 seconds through a delayed state message, then opens the features
 * screen on first run or the sliding main screen otherwise, starts system init and closes itself.
 * During onCreate it loads user info and gives analytics the "visit" user id when nobody is logged
 * in. The back key sends the task to the background instead of closing the splash.
 */
package com.quaronia.mtn.ui.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.dordatix.sdk.GAUtils;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.ui.BasicActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.logic.RBTMessageType.LoginMessageType;

/**
 *
 * The welcome page.
 * 
 */
public class WelcomeActivity extends BasicActivity {

    /**
     * Preference name, first in.
     */
    public static final String FIRST_IN_SP_KEY = "app_first_run";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The 1500 ms delay ends when this message reaches handleStateMessage, so the splash shows
        // for about 1.5 seconds before routing.
        sendEmptyMessageDelayed(LoginMessageType.SYSTEM_START_ACTIVITY, 1500L);
        getUserInfo();
        if (!isLogin()) {
            GAUtils.setUserId("visit");
        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case LoginMessageType.SYSTEM_START_ACTIVITY:
                Intent intent = new Intent();
                SharedPreferences sharedPref =
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // The default is true, so a missing key counts as a first run and opens
                // FeaturesActivity.
                if (sharedPref.getBoolean(FIRST_IN_SP_KEY, true)) {
                    intent.setClass(this, FeaturesActivity.class);
                } else {
                    intent.setClass(this, SlidingActivity.class);
                }
                startActivity(intent);
                doInitSystem(0);
                // finish() removes the splash from the back stack, so pressing back on the next
                // screen does not return here.
                finish();
                break;
            default:
        }
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_welcome;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = true;
        // Back moves the whole task to the background rather than finishing, and the event is
        // reported as consumed; any other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

}
