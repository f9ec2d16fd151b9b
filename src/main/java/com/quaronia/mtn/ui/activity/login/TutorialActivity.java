/*
 * Reuses the agreement page to show the tutorial: it swaps in the tutorial URL from the login
 * logic and its own title string, reports the screen to the analytics helper as "tutorial" while
 * it is visible, and reports itself as a top page.
 */
package com.quaronia.mtn.ui.activity.login;

import com.dordatix.sdk.GAUtils;
import com.velretro.softclient.rbt.baseline.R;

/**
 *
 * The tutorial page.
 * 
 */
public class TutorialActivity extends AgreementActivity{

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected String getUrl() {
        return mLoginLogic.getTutorialUrl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GAUtils.onResume(this, "tutorial");
    }

    @Override
    protected void onPause() {
        super.onPause();
        GAUtils.onPause(this);
    }

    @Override
    protected boolean isTopPage() {
        return true;
    }


    @Override
    protected int getTitleContentTextResId() {
        return R.string.gui_tutorial_tutorial_title_tutorial;
    }
}
