/*
 * Shows, as a dialog over this activity, either a client-update prompt or a confirm-cancel prompt,
 * chosen from the intent extras in initView. The update prompt is built from an UpdateInfo, where
 * type 2 means a forced update. A forced update has no cancel button and no "show next time"
 * checkbox row, and its OK opens showForceUpdateDialog. For any other type, both buttons store the
 * checkbox value, and OK in every case starts the download through IULoginLogic. The cancel prompt
 * either exits the app or finishes and pauses the download, depending on isForcedUpdate.
 * mLoginLogic comes from initLogics and must be set before any button is tapped.
 */
package com.quaronia.mtn.ui.activity.setting;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatix.rbt.login.api.model.UpdateInfo;
import com.dordatix.sdk.GAUtils;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.login.IULoginLogic;
import com.quaronia.mtn.ui.BasicActivity;
import com.quaronia.mtn.ui.widget.dialog.RbtAlertDialog;

public class UpdateActivity extends BasicActivity {

    /** key for get current update information */
    public static final String UPDATE_INFO_FLAG = "update_info_flag";

    /** key for get current dialog is cancel dialog */
    public static final String UPDATE_CANCEL_FLAG = "update_cancel_flag";

    /**
     * next time show down update drawable checkbox
     */
    private CheckBox box;

    /** layout inflater */
    private LayoutInflater mInflater;

    /** current is cancel dialog */
    private boolean isCancelDialog = false;

    /** current update information */
    private UpdateInfo mUpdateInfo;

    /**
     * Starts the APK download, pauses it, and stores whether the update prompt should show again.
     */
    private IULoginLogic mLoginLogic;

    @Override
    protected void initView() {
        mInflater = LayoutInflater.from(this);
        // Without an intent the activity closes. Otherwise UPDATE_CANCEL_FLAG, defaulting to
        // false, picks which dialog to show.
        if (getIntent() == null) {
            finish();
        } else {
            isCancelDialog = getIntent().getBooleanExtra(UPDATE_CANCEL_FLAG,
                    false);

            if (!isCancelDialog) {
                // An update prompt without an UpdateInfo extra has nothing to show, so the
                // activity closes at once.
                if (getIntent().getSerializableExtra(UPDATE_INFO_FLAG) == null) {
                    finish();
                } else {
                    mUpdateInfo = (UpdateInfo) getIntent()
                            .getSerializableExtra(UPDATE_INFO_FLAG);

                    showToastDialog();
                }
            } else {
                showCancelDialog();
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name "appupdate" to GAUtils on resume, paired with the call in
        // onPause.
        GAUtils.onResume(this,"appupdate");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        GAUtils.onPause(this);
    }

    private View initToastDialog() {
        
        View view = mInflater.inflate(R.layout.dialog_update, null);
        RelativeLayout checkShowLayout = (RelativeLayout) view.findViewById(R.id.layout_alert_agree);
        box = (CheckBox) view.findViewById(R.id.rbt_update_checkbox);
        // Checked by default, so saveNextShow passes true to setIsShowUpdate unless the user
        // unticks it.
        box.setChecked(true);
        TextView mCheckText = (TextView)view.findViewById(R.id.rbt_update_text);
        // Tapping the label toggles the checkbox through onClick.
        mCheckText.setOnClickListener(this);
        TextView mToast = (TextView) view.findViewById(R.id.update_alert);
        
        String toastString = "";
        // A forced update hides the checkbox row, because its dialog has no cancel path that would
        // save the value.
        if (mUpdateInfo.type == 2) {
            checkShowLayout.setVisibility(View.GONE);
        } else {
            checkShowLayout.setVisibility(View.VISIBLE);
        }

        if (!StringUtil.isNullOrEmpty(mUpdateInfo.info)) {
            String toastField = mUpdateInfo.info;
            // Each "|" becomes a line break, so "Fixes|Speed" shows on two lines. Null or empty
            // info shows an empty string.
            toastField = toastField.replace("|", "\n");
            mToast.setText(toastField);
        } else {
            mToast.setText(toastString);
        }
        return view;
    }
    
    @Override
    protected void initLogics() {
        this.mLoginLogic = (IULoginLogic) getLogicByInterfaceClass(IULoginLogic.class);
    }

    /**
     * 获取取消按钮，ok按钮布局界面
     * 
     */
    private View initCancelView() {
        return mInflater.inflate(R.layout.dialog_update_cancel, null);
    }
    
    /**
     * 显示是否退出的Dialog提示
     */
    private void showCancelDialog() {
        // Confirms leaving the update. Every button path, and the dismiss listener, ends by
        // finishing the activity or exiting the app.
        new RbtAlertDialog.Builder(this)
            .setContentView(initCancelView())
            .setTitle(R.string.gui_common_default_title_info)
            .setNegativeButton(
                R.string.gui_common_default_commandbutton_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateActivity.this.finish();
                    }
                })
			.setPositiveButton(R.string.gui_common_default_commandbutton_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A forced update exits the app. Otherwise the activity finishes and the
                    // download is paused.
                    if(isForcedUpdate) {
                        exitApp();
                    } else {
                        UpdateActivity.this.finish();
                        mLoginLogic.pauseDownloadApk();
                    }
                }
            })
            .create()
            .setDismissListener(new DialogInterface.OnDismissListener() {
                
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            })
            .show();
    }

    private void showToastDialog() {
        // 非强制更新(type != 2)时显示取消按钮，关闭对话框时结束界面
        final boolean isTipUpdate = mUpdateInfo.type != 2;

        RbtAlertDialog.Builder builder = new RbtAlertDialog.Builder(UpdateActivity.this);
        // The cancel button is added only when the update is not forced.
        if (isTipUpdate) {
            // 点击取消按钮逻辑
            builder.setNegativeButton(
                    R.string.gui_common_default_commandbutton_cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog,
                                final int which) {
                            if (mUpdateInfo.type == 2) {
                                // 在强制更新情况下，点击取消时退出应用
                                finish();
                                exitApp();
                            } else {
                                saveNextShow();
                            }

                        }
                    });
        }
        // 点击确定按钮逻辑
        builder.setContentView(initToastDialog())
        .setTitle(R.string.gui_settings_update_title_update_client)
        .setPositiveButton(R.string.gui_common_default_commandbutton_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                            final int which) {
                        // A non-forced update saves the checkbox value, and a forced one opens the
                        // forced-update dialog; the download starts in both cases.
                        if (isTipUpdate) {
                            saveNextShow();
                        } else {
                            showForceUpdateDialog(mUpdateInfo);
                        }
                        mLoginLogic.downloadAPk(mUpdateInfo.url,
                                mUpdateInfo.verion);
                    }
                }).setCancelable(false).setDismissListener(new DialogInterface.OnDismissListener() {
                    
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                	// Only a non-forced prompt finishes the activity when it is dismissed. For a
                	// forced update the activity stays open.
                	if(isTipUpdate){
                            finish();
                	}
                    }
                }).create().show();
    }

    private void saveNextShow() {
        // Stores the checkbox state through the login logic as the "show update next time"
        // setting.
        mLoginLogic.setIsShowUpdate(box.isChecked());
    }
    
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.rbt_update_text:
                // Inverts the current state, so each tap on the label flips the checkbox once.
                box.setChecked(!box.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_update;
    }
}
