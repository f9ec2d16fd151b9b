/*
 * Records an "exit" analytics event and calls the inherited exitApp in onCreate, then finishes
 * itself, so choosing this screen ends the app. onPause records the matching pause event.
 */
package com.quaronia.mtn.ui.activity.slidingmenu;

import android.os.Bundle;

import com.dordatix.sdk.GAUtils;
import com.quaronia.mtn.ui.BasicActivity;
import com.velretro.softclient.rbt.baseline.R;

public class ExitActivity extends BasicActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GAUtils.onResume(this, "exit");
		exitApp();
		finish();
	}
	
	/** An empty window: the screen closes at once. */
	@Override
	protected int getActivityLayout() {
		return R.layout.activity_update;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		GAUtils.onPause(this);
	}
}
