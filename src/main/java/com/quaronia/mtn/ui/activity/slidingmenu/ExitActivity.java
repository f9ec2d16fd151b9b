package com.quaronia.mtn.ui.activity.slidingmenu;

import android.os.Bundle;

import com.dordatix.sdk.GAUtils;
import com.quaronia.mtn.ui.BasicActivity;

public class ExitActivity extends BasicActivity{
	
	/**
	 * Opened from the menu's last row; exits the app, then closes itself.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		GAUtils.onResume(this, "exit");
		exitApp();
		finish();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		GAUtils.onPause(this);
	}
}
