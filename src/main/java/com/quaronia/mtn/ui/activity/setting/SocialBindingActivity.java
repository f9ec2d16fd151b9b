/*
 * Shows whether a Twitter and a Facebook account are bound on a settings screen, and binds or
 * unbinds each when its button is tapped. Each service has a boolean flag, and the matching
 * show…ViewByBindFlag method keeps the name text, logo and button in step with it. onClick reads
 * that flag to choose between binding and unbinding. Twitter binding finishes in the
 * TwDialogListener callback. Facebook binding opens a session through the base class with a
 * pending profile request, and its outcome arrives as messages in handleStateMessage. Twitter
 * state is read from the stored access token in initView, and Facebook state from the active
 * session on the first onResume.
 */
package com.quaronia.mtn.ui.activity.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.network.NetworkUtil;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.velretro.rbt.login.cache.MTNPreferencesUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.facebook.PendingAction;
import com.quaronia.mtn.ui.FBBasicActivity;
import com.quaronia.mtn.ui.activity.share.RBTProgressDialog;
import com.quaronia.mtn.ui.activity.share.TwitterApp;
import com.quaronia.mtn.logic.RBTMessageType.FacebookMessageType;

public class SocialBindingActivity extends FBBasicActivity {

    /**
     * Twitter登录按钮
     */
    private Button mTwitterBtn;

    /**
     * twitter的logo图标
     */
    private ImageView mTwitterLogoImage;

    /**
     * Twitter名称
     */
    private TextView mTwitterUsername;

    /**
     * 绑定标记
     */
    private boolean mTwitterBindingFlag;

    /**
     * Facebook登录按钮
     */
    private Button mFacebookBtn;

    /**
     * Facebook的logo图标
     */
    private ImageView mFacebookLogoImage;

    /**
     * Facebook名称
     */
    private TextView mFacebookUsername;

    /**
     * 绑定标记
     */
    private boolean mFacebookBindingFlag;

    /**
     * TwitterApp对象
     */
    private TwitterApp mTwitter;

    /**
     * Facebook名称
     */
    private String facebookName;
    
    /**
     * Twitter认证的Diaogbind事件监听器
     */
    private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
        // Registered in doBindTwitter before authorize is called. Setting the flag makes the next
        // tap on the Twitter button unbind, and the refresh shows the username held by mTwitter.
        @Override
        public void onComplete(final String value) {

            mTwitterBindingFlag = true;
            showTwitterViewByBindFlag(mTwitterBindingFlag);
            showToast(R.string.msg_settings_social_message_bind_success);
        }

        // The flag is left as it was, so the screen stays unbound and the button still offers
        // login.
        @Override
        public void onError(final String value) {
            // toast errorinfo
            showToast(R.string.msg_settings_social_message_twitter_connect_fail);
        }
    };

    /** 确定Twitter的账户绑定状态及显示图标状态 */
    private void showTwitterViewByBindFlag(final boolean bindFlag) {
        
        // Bound gives the mTwitter username, the checked logo and a left-style button labelled
        // logout; unbound restores the Twitter title, the unchecked logo and a right-style login
        // button. onClick decides by the flag, not by the label, so the two must be set together.
        if (bindFlag) {
            mTwitterUsername.setText(mTwitter.getUsername());
            mTwitterLogoImage
                    .setImageResource(R.drawable.settings_twitter_check);
            mTwitterBtn
                    .setBackgroundResource(R.drawable.dialog_left_btn_selector);
            
            mTwitterBtn.setText(getResources().getString(
                    R.string.gui_common_default_commandbutton_logout));

        } else {
            mTwitterUsername.setText(getResources().getString(
                    R.string.gui_settings_social_title_twitter));
            mTwitterLogoImage
                    .setImageResource(R.drawable.settings_twitter_uncheck);
            mTwitterBtn
                    .setBackgroundResource(R.drawable.dialog_right_btn_selector);
            
            mTwitterBtn.setText(getResources().getString(
                    R.string.gui_common_default_commandbutton_login));

        }
    }

    /** 确定Facebook的账户绑定状态及显示图标状态 */
    private void showFacebookViewByBindFlag(final boolean bindFlag) {
        
        if (bindFlag) {
            // The name is read from preferences under "facebook_name". If it is missing, a profile
            // request is sent on the active session, and its success comes back as
            // FACEBOOK_ME_REQUEST_SUCCESS, which calls this method again with true.
            facebookName = MTNPreferencesUtil.getStringValue(this, "facebook_name");
            if (!StringUtil.isNullOrEmpty(facebookName)) {
                mFacebookUsername.setText(facebookName);
                
            } else {
                mFacebookLogic.makeMeRequest(Session.getActiveSession());
            }
            mFacebookLogoImage
                    .setImageResource(R.drawable.settings_facebook_check);
            mFacebookBtn
                    .setBackgroundResource(R.drawable.dialog_left_btn_selector);
            mFacebookBtn.setText(getResources().getString(
                    R.string.gui_common_default_commandbutton_logout));
        } else {
            mFacebookUsername.setText(getResources().getString(
                    R.string.gui_settings_social_title_facebook));
            mFacebookLogoImage
                    .setImageResource(R.drawable.settings_facebook_uncheck);
            mFacebookBtn
                    .setBackgroundResource(R.drawable.dialog_right_btn_selector);
            mFacebookBtn.setText(getResources().getString(
                    R.string.gui_common_default_commandbutton_login));
        }
    }

    @Override
    protected void handleStateMessage(final Message msg) {
        // The base class handles the message before this screen updates its own views.
        super.handleStateMessage(msg);
        // Facebook绑定状态消息
        switch (msg.what) {
            // The profile request succeeded, and this is the only case here that shows the
            // bind-success toast.
            case FacebookMessageType.FACEBOOK_ME_REQUEST_SUCCESS:
                mFacebookBindingFlag = true;
                showFacebookViewByBindFlag(mFacebookBindingFlag);
                showToast(R.string.msg_settings_social_message_bind_success);
                break;
            // Login success refreshes the view without a toast. The refresh then either shows the
            // stored name or starts the profile request.
            case FacebookMessageType.FACEBOOK_LOGIN_SUCCESS:
                mFacebookBindingFlag = true;
                showFacebookViewByBindFlag(mFacebookBindingFlag);
                break;
            // A failed login clears the flag, so the next tap tries to bind again.
            case FacebookMessageType.FACEBOOK_LOGIN_FAILURE:
                mFacebookBindingFlag = false;
                showFacebookViewByBindFlag(mFacebookBindingFlag);
                showToast(R.string.msg_settings_social_message_bind_fail);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    
    /**
     * Stays false until the first onResume, so only that first resume reads the session state.
     * Later resumes keep the flag that messages and clicks have set since then.
     */
    private boolean isNotFirstEnter;
    
    @Override
    protected void onResume() {
        super.onResume();
        if(!isNotFirstEnter){
	        Session session = Session.getActiveSession();
	        // The account counts as bound only when an active session exists and is open; a null
	        // session means unbound.
	        mFacebookBindingFlag = session != null && session.isOpened();
	        showFacebookViewByBindFlag(mFacebookBindingFlag);
	        isNotFirstEnter = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置标题栏
     */
    @Override
    protected int getTitleContentTextResId() {
        return R.string.gui_settings_social_title_title;
    }

    @Override
    protected void initView() {

        mTwitterLogoImage = (ImageView) findViewById(R.id.settings_twitter_logo_image);
        mTwitterUsername = (TextView) findViewById(R.id.settings_twitter_text);
        mTwitterBtn = (Button) findViewById(R.id.settings_twitter_binding_btn);
        mFacebookLogoImage = (ImageView) findViewById(R.id.settings_facebook_logo_image);
        mFacebookUsername = (TextView) findViewById(R.id.settings_facebook_text);
        mFacebookBtn = (Button) findViewById(R.id.settings_facebook_binding_btn);

        // Twitter starts as bound exactly when a stored access token exists.
        mTwitter = new TwitterApp(this);
        mTwitterBindingFlag = mTwitter.hasAccessToken();
        showTwitterViewByBindFlag(mTwitterBindingFlag);
        // Created here because both unbind methods use progressDialog; initView must run before
        // any click reaches them.
        progressDialog = new RBTProgressDialog(this,
                getString(R.string.gui_common_default_title_processing));
    }

    @Override
    protected void bindListener() {
        // Both buttons are routed to this activity's onClick, which tells them apart by view id.
        mTwitterBtn.setOnClickListener(this);
        mFacebookBtn.setOnClickListener(this);

    }

    /**
     * 该方法提供 Activity的视图布局
     */
    @Override
    protected int getActivityLayout() {
        return R.layout.activity_social_binding;
    }

    /**
     * 该方法提供 Activity另外的点击事件
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        // Facebook按钮事件
            case R.id.settings_facebook_binding_btn:
                // The flag, not the button text, decides the action, so a tap on a bound account
                // always unbinds it.
                if (!this.mFacebookBindingFlag) {
                    doBindFacebook();
                } else {
                    doUnbindFacebook();
                }
                break;
            case R.id.settings_twitter_binding_btn:
                Logger.d(mTAG, "mTwitterBindingFlag = " + mTwitterBindingFlag);
                if (!this.mTwitterBindingFlag) {
                    doBindTwitter();
                } else {
                    doUnbindTwitter();
                }
                break;
        }
    }

    /**
     * 绑定Facebook的帐号
     */
    private void doBindFacebook() {

        // When offline, only the network error toast is shown and the binding state is unchanged.
        if (NetworkUtil.isOnline(this)) {
            // Set before openSession so the base class, reading getPendingAction, knows to request
            // the profile once the session opens.
            pendingAction = PendingAction.REQUEST_PROFILE;
            super.openSession(null);
        } else {
            showNetErrorToast();
        }
    }

    /**
     * 解绑Facebook的帐号
     */
    private void doUnbindFacebook() {

        progressDialog.dismiss();
        // Logs out through the Facebook logic, then clears the flag and restores the unbound view
        // and the login label.
        this.mFacebookLogic.logoutFB();
        mFacebookBindingFlag = false;
        showFacebookViewByBindFlag(mFacebookBindingFlag);
        showToast(R.string.msg_settings_social_message_unbind_success);
    }

    /**
     * 绑定Twitter的帐号
     */
    private void doBindTwitter() {

        if (NetworkUtil.isOnline(this)) {
            mTwitter.setListener(this.mTwLoginDialogListener);
            mTwitter.authorize();
        } else {
            showNetErrorToast();
        }
    }

    /**
     * 解绑Twitter的帐号
     */
    private void doUnbindTwitter() {
        progressDialog.show();
        // Clearing the stored token is what makes initView treat Twitter as unbound on the next
        // visit.
        mTwitter.resetAccessToken();
        progressDialog.dismiss();
        mTwitterBindingFlag = false;
        showTwitterViewByBindFlag(mTwitterBindingFlag);
        showToast(R.string.msg_settings_social_message_unbind_success);
    }

    /** 等待圆圈进度条 */
    private RBTProgressDialog progressDialog;

    /**
     * Starts as NONE. Only doBindFacebook changes it, to REQUEST_PROFILE, and nothing here resets
     * it.
     */
    private PendingAction pendingAction = PendingAction.NONE;

    @Override
    protected PendingAction getPendingAction() {
        return pendingAction;
    }
}
