/*
 * Catalog detail screen that reuses the theme activity's list. It turns the catalog id and title
 * from the launching intent into its content and title, shows a mini player, and disables
 * pull-down refresh and cached data.
 */
package com.quaronia.mtn.ui.activity.onlinemall;

import android.content.Intent;

import com.velretro.softclient.rbt.baseline.R;

public class OnlineMallCatalogListActivity extends OnlineMallThemeActivity {
    private String mCatalogName;

    @Override
    protected boolean showMiniPlayer() {
        return true;
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_online_mall_catogery_detail;
    }

    @Override
    protected String getTitleContentText() {
        return mCatalogName;
    }

    @Override
    protected boolean canPulldownRefresh() {
        return false;
    }

    @Override
    protected boolean showCacheData() {
        return false;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        mCatalogID = intent.getStringExtra(OnlineMallConstants.EXTRA_CATOGERY_TYPE_CONTENT);
        mCatalogName = intent.getStringExtra(OnlineMallConstants.EXTRA_CATOGERY_TITLE_NAME);
        // The literal matches OnlineMallConstants.CATALOG_ROOT_ID; for that id the title from the
        // intent is replaced.
        if ("theme_songs".equals(mCatalogID)) {
            mCatalogName = "Theme";
        }

        // Runs only after mCatalogID and mCatalogName are set, so any inherited setup that reads
        // them sees the intent values. A null intent finishes the screen without reaching this
        // call.
        super.initView();
    }
}
