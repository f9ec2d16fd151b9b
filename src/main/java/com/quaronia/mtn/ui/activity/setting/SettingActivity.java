/*
 * Settings screen with entries for feedback, social binding, clearing the cache, checking for an
 * update and the about page, plus login and logout buttons. showLogState switches between the
 * login button and the logout button with its phone number line. It runs when the view is built,
 * on every resume, and when handleStateMessage receives a login-success message. showUpdate shows
 * a badge on the update entry when the login logic holds a version name that differs from the
 * installed one. It runs on resume and in refreshStatus.
 */
package com.quaronia.mtn.ui.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatix.sdk.GAUtils;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.ambp.ability.utils.system.SystemUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.exclusive.IUExclusiveLogic;
import com.quaronia.mtn.logic.login.IULoginLogic;
import com.quaronia.mtn.logic.player.database.RbtPlayHistoryManager;
import com.quaronia.mtn.ui.BasicActivity;
import com.quaronia.mtn.ui.RBTApplication;
import com.quaronia.mtn.ui.widget.dialog.RbtAlertDialog;
import com.quaronia.mtn.ui.widget.imagLoader.ApplicationImageLoader;
import com.quaronia.mtn.logic.RBTMessageType.AFTERLOGINMSG;
import com.quaronia.mtn.logic.RBTMessageType.LoginMessageType;

/**
 *  The system set User interface.
 *
 */
public class SettingActivity extends BasicActivity {

    private RelativeLayout mFeedbackLayout;

    private RelativeLayout mSocialLayout;

    private RelativeLayout mClearLayout;

    private RelativeLayout mUpdateLayout;

    private RelativeLayout mAboutLayout;

    private ImageView mNewUpdateRemind;

    private Button mLoginBtn;

    private Button mLogoutBtn;

    private TextView mNumTextView;

    private IULoginLogic mLoginLogic;

    /**
     * Current version code.
     */
    private String currentVerCode;

    /**
     * Is there a need to update a new version.
     */
    private String isHaveNewVersionNeedUpdate;

    /**
     * Created on the first clear-cache click and reused after that. Each click sets a new content
     * view, title, buttons and listener on it before creating the dialog.
     */
    private RbtAlertDialog.Builder mClearCacheBuilder;

    @Override
    protected boolean isTopPage() {
        return true;
    }

    @Override
    protected void initView() {
        mFeedbackLayout = (RelativeLayout) findViewById(R.id.feedback_layout);
        mSocialLayout = (RelativeLayout) findViewById(R.id.settings_social_binding_layout);
        mClearLayout = (RelativeLayout) findViewById(R.id.clear_layout);
        mUpdateLayout = (RelativeLayout) findViewById(R.id.setting_update_layout);
        mAboutLayout = (RelativeLayout) findViewById(R.id.setting_about_layout);
        mNewUpdateRemind = (ImageView) findViewById(R.id.update_image);
        mLoginBtn = (Button) findViewById(R.id.setting_login_btn);
        mLogoutBtn = (Button) findViewById(R.id.setting_logout_btn);
        mNumTextView = (TextView) findViewById(R.id.setting_number);
        // showLogState reaches mLoginLogic through setNumber when logged in, so initLogics must
        // have set it before this runs.
        showLogState(isLogin());

    }

    @Override
    protected void onPause() {
        super.onPause();
        GAUtils.onPause(this);
    }

    /**
     * The number text is refilled on every logged-in call, so a changed phone number appears the
     * next time this runs.
     */
    private void showLogState(boolean isLogin) {
        Logger.d(mTAG, "setting login status is " + isLogin);
        if (isLogin) {
            mLoginBtn.setVisibility(View.GONE);
            mLogoutBtn.setVisibility(View.VISIBLE);
            setNumber();
            mNumTextView.setVisibility(View.VISIBLE);
        } else {
            mLoginBtn.setVisibility(View.VISIBLE);
            mLogoutBtn.setVisibility(View.GONE);
            mNumTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getTitleContentTextResId() {
        return R.string.gui_common_default_menu_settings;
    }

    private void setNumber() {
        String number = mLoginLogic.getPhoneNumber();
        // Null or empty numbers become "", so String.format never prints the word "null" into the
        // label.
        if (StringUtil.isNullOrEmpty(number)) {
            number = "";
        }
        mNumTextView.setText(String.format(getString(R.string.setting_number), number));
    }

    @Override
    protected void bindListener() {
        mFeedbackLayout.setOnClickListener(this);
        mSocialLayout.setOnClickListener(this);
        mClearLayout.setOnClickListener(this);
        mUpdateLayout.setOnClickListener(this);
        mAboutLayout.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_layout:
                doFeedBack();
                break;
            case R.id.settings_social_binding_layout:
                doBindSocial();
                break;
            case R.id.clear_layout:
                // Only the clear-cache and about clicks send a GAUtils button event before acting.
                GAUtils.submitButtonEvnent("setting_btn_clearcache");
                doClearCache();
                break;
            case R.id.setting_update_layout:
                doUpdate();
                break;
            case R.id.setting_about_layout:
                GAUtils.submitButtonEvnent("setting_btn_about");
                toSeeAbout();
                break;
            case R.id.setting_login_btn:
                toDoLogin();
                break;
            case R.id.setting_logout_btn:
                toDoLogout();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initLogics() {
        mLoginLogic = (IULoginLogic) getLogicByInterfaceClass(IULoginLogic.class);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);

        switch (msg.what) {
            // login state changed
            case AFTERLOGINMSG.AFTER_LOGIN_CHANGE_SUCCESS:
            case LoginMessageType.LOGIN_SUCESS:
                showLogState(isLogin());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GAUtils.onResume(this, "setting");
        // Both checks run on every resume, so a login, logout or version change made on another
        // screen shows up when the user returns.
        showUpdate();
        showLogState(isLogin());
    }

    private void showUpdate() {
        // currentVerCode holds the installed versionName. A null stored version means no badge.
        // Otherwise any difference shows the badge: installed "2.1" with stored "2.2" shows it,
        // while equal names hide it.
        currentVerCode = SystemUtil.getVersionInfo(this).versionName;
        isHaveNewVersionNeedUpdate = mLoginLogic.getNewUpdateVer();

        if (null != isHaveNewVersionNeedUpdate
                && !currentVerCode.equals(isHaveNewVersionNeedUpdate)) {
            mNewUpdateRemind.setVisibility(View.VISIBLE);
        } else {
            mNewUpdateRemind.setVisibility(View.GONE);
        }
    }

    @Override
    protected void refreshStatus() {
        showUpdate();
    }

    /**
     * The dialog's content view is inflated fresh on each call, with the confirmation text set on
     * its tips field. The cancel button is given no listener.
     */
    private void toDoLogout() {
        View closeView = LayoutInflater.from(this).inflate(R.layout.dialog_account_close, null);
        ((TextView) closeView.findViewById(R.id.dia_open_tips))
                .setText(R.string.msg_logout_default_confirm_message);
        new RbtAlertDialog.Builder(this).setContentView(closeView)
                .setTitle(R.string.gui_common_default_commandbutton_logout)
                .setNegativeButton(R.string.gui_common_default_commandbutton_cancel, null)
                .setPositiveButton(R.string.gui_common_default_commandbutton_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After loginOut() the ring-back phone number is cleared, so both
                                // ring-back pages stop adding a "phone" parameter. The buttons
                                // switch to the logged-out state at once, without waiting for a
                                // message.
                                loginOut();
                                RBTApplication.setRingbackPhoneNumber("");
                                showLogState(false);
                                showToast(R.string.msg_settings_logout);
                            }
                        }).create().show();

    }

    private void toDoLogin() {
        // Passes the two message codes for the login result. The success code is one of the codes
        // handleStateMessage reacts to by redrawing the login state.
        doLogin(AFTERLOGINMSG.AFTER_LOGIN_CHANGE_SUCCESS, AFTERLOGINMSG.AFTER_LOGIN_CHANGE_FAILURE);
    }

    private void toSeeAbout() {
        // Show version information and
        // copyright information activity

        Intent intent = new Intent();
        intent.setClass(this, AboutActivity.class);
        // FLAG_ACTIVITY_NO_ANIMATION starts the new screen without the usual transition. The
        // social binding and feedback entries launch their screens the same way.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    private void doUpdate() {
        // Upgrade current version.
        doInitSystem(1);
    }

    private void doClearCache() {
        // Empty cache
        View cancelView = LayoutInflater.from(this).inflate(R.layout.dialog_update_cancel, null);
        ((TextView) cancelView.findViewById(R.id.notify_alert))
                .setText(R.string.msg_settings_cache_message_clear_confirm);

        if (mClearCacheBuilder == null) {
            mClearCacheBuilder = new RbtAlertDialog.Builder(this);
        }
        mClearCacheBuilder
                .setContentView(cancelView)
                .setTitle(R.string.gui_settings_cache_title_clear)
                .setNegativeButton(R.string.gui_common_default_commandbutton_cancel, null)
                .setPositiveButton(R.string.gui_common_default_commandbutton_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The exclusive logic is looked up when the user confirms rather
                                // than kept in a field. Confirming clears its stored settings and
                                // statuses, the play history and the image loader's cache, then
                                // shows the success toast.
                                IUExclusiveLogic mExcluLogic = (IUExclusiveLogic) getLogicByInterfaceClass(IUExclusiveLogic.class);
                                mExcluLogic.deleteAllSetting();
                                mExcluLogic.deleteAllStatus();

                                RbtPlayHistoryManager.getInstance().clearPlayHistory();

                                ApplicationImageLoader.getInstance().clear();

                                showToast(R.string.msg_settings_cache_message_success);
                            }
                        }).create().show();
    }

    private void doBindSocial() {
        Intent intent = new Intent();
        intent.setClass(this, SocialBindingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    private void doFeedBack() {
        Intent intent = new Intent();
        intent.setClass(this, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

}
