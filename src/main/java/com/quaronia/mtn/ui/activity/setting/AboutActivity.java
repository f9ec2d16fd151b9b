package com.quaronia.mtn.ui.activity.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.ambp.ability.log.Logger;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.ui.BasicActivity;

/**
 *  Shows version and copyright information.
 *
 */
public class AboutActivity extends BasicActivity {
    private TextView mVersionTextView;

    private TextView mCopyRightText;

    private Button mClosedButton;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        mVersionTextView = (TextView) findViewById(R.id.setting_android_text);
        mCopyRightText = (TextView) findViewById(R.id.setting_copy);
        mClosedButton = (Button) findViewById(R.id.openaccount_close);
        mVersionTextView.setText(getString(R.string.gui_setting_about_version) + getVersionName());
        // The "year" resource is used as the format string, and the "limited" resource is
        // substituted into it.
        mCopyRightText.setText(String.format(getString(R.string.gui_settings_copyright_fieldlabel_year),
                getString(R.string.gui_settings_copyright_fieldlabel_limited)));

    }
    @Override
    protected void bindListener() {
        mClosedButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The close button is the only view given this listener in bindListener, so it is the
            // only case acted on.
            case R.id.openaccount_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * @return String versionnames
     */
    private String getVersionName() {
        String versionName = "";

        try {
            // --- get the package manager ---
            PackageManager pm = getPackageManager();

            // --- get package info ---
            PackageInfo pi;

            // Looks up this app's own package with no extra flags. versionName is the user-facing
            // version string.
            pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(mTAG, "Get version error.", e);
            // Falls back to a fixed "1.0.0" so the label still shows a version when the lookup
            // fails.
            versionName = "1.0.0";
        }
        return versionName;
    }

}
