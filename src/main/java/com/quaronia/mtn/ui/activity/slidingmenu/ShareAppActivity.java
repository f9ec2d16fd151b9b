/*
 * Adds nothing to the base activity; it names the share menu row, and SlidingActivity answers that
 * row's clicks with a dialog instead.
 */
package com.quaronia.mtn.ui.activity.slidingmenu;

import android.os.Bundle;

import com.quaronia.mtn.ui.BasicActivity;

public class ShareAppActivity extends BasicActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
