/*
 * Provides the base activity that every screen of the app extends. onCreate sets the content view
 * and then builds, in a fixed order, the waiting area, the subclass views, the title bar and the
 * listeners, with overridable hooks for each step. Each created instance goes into a static stack
 * so exitApp can finish them all before killing the process. A static "current" activity receives
 * login-logic messages through a Handler registered in createLogicBuilder, and handleStateMessage
 * shows toasts only there. Login, user and store logic objects are fetched lazily by interface.
 * excuteError turns failures into toasts by network state, error type, operation and result code.
 */
package com.quaronia.mtn.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatix.rbt.login.api.model.InitResp;
import com.dordatix.rbt.login.api.model.UpdateInfo;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;
import com.dordatix.rbt.user.api.model.GetAccountInfoResp;
import com.dordatix.rbt.user.api.model.ServiceTypeEnum;
import com.dordatix.sdk.GAUtils;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.huawei.ambp.ability.image.ImageUtil;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.file.FileUtil;
import com.huawei.ambp.ability.utils.network.NetworkUtil;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.ambp.ability.utils.system.SystemUtil;
import com.huawei.ambp.framework.logic.BaseLogicBuilder;
import com.huawei.ambp.framework.ui.LauncheGroupActivity;
import com.velretro.rbt.login.api.model.MTNLoginResp;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.LogicBuilder;
import com.quaronia.mtn.logic.login.IULoginLogic;
import com.quaronia.mtn.logic.login.ULoginLogic;
import com.quaronia.mtn.logic.player.RbtPlayControl;
import com.quaronia.mtn.logic.rbtmall.IURbtStoreLogic;
import com.quaronia.mtn.logic.user.IUUserLogic;
import com.quaronia.mtn.ui.activity.login.AgreementActivity;
import com.quaronia.mtn.ui.activity.login.LoginActivity;
import com.quaronia.mtn.ui.activity.onlinemall.ListViewItemModel;
import com.quaronia.mtn.ui.activity.setting.UpdateActivity;
import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;
import com.quaronia.mtn.ui.activity.userinfo.ImageCropActivity;
import com.quaronia.mtn.ui.notify.RBTNotifyManager;
import com.quaronia.mtn.ui.widget.animation.WaitingAnimAreaWidget;
import com.quaronia.mtn.ui.widget.dialog.RbtAlertDialog;
import com.quaronia.mtn.ui.widget.imagLoader.ApplicationImageLoader;
import com.quaronia.mtn.util.ToastUtils;
import com.quaronia.mtn.logic.RBTMessageType.FacebookMessageType;
import com.quaronia.mtn.logic.RBTMessageType.FeedMessageType;
import com.quaronia.mtn.logic.RBTMessageType.LoginMessageType;
import com.quaronia.mtn.logic.RBTMessageType.OperateRBTMessageType;
import com.quaronia.mtn.logic.RBTMessageType.UserProfileMessageType;
import com.quaronia.mtn.logic.player.RbtPlayConfig.PlayStateConstant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Basic activity of this application.
 */
public abstract class BasicActivity extends LauncheGroupActivity implements
        OnClickListener {
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name without
     * overriding anything.
     */
    protected String mTAG = this.getClass().getSimpleName();

    /**
     * Static and shared by all screens. createLogicBuilder, initSystem, onResume (unless
     * isPrivateHandler() is true) and setCurrentActivity write it. The login Handler forwards to
     * it, and handleStateMessage compares it with this to decide whether to show a toast.
     */
    private static BasicActivity sCurrentActivtiy;

    protected boolean isPause = false;

    /**
     * Filled eagerly by initLogics or lazily by initStoreLogic before any store call.
     */
    protected IURbtStoreLogic mRbtStoreLogic;

    /**
     * Fetched lazily by initLogicLogic, initUserLogic or getUserInfo, or eagerly by initLogics, so
     * callers must go through one of these before use.
     */
    private IUUserLogic mUserLogic;

    /**
     * Preference key that holds the URL of the photo last saved to ImageCropActivity.PHOTO_PATH;
     * loadPhoto trusts the local file only while this URL matches the account's photourl.
     */
    protected static final String PHOTO_FLAG = "photo_flag";

    /**
     * Stays null when the layout has no R.id.waiting_area; every show/hide helper checks for null,
     * so those calls do nothing on such screens.
     */
    protected WaitingAnimAreaWidget mWaitingWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.i("mtag", "Start onCreate()!");
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, which is why
        // this hook runs first.
        requestWindowFeature();
        // Registered so exitApp() can finish it later; finish() or onDestroy() removes it again.
        mActivityStack.add(this);
        // The default getActivityLayout returns 0, which is not a layout resource, so each
        // concrete subclass is expected to return its own layout id.
        setContentView(getActivityLayout());

        // The waiting widget is created before initView so that subclasses can already call
        // showWaiting() or showEmpty() while setting up their views.
        initWaitingArea();
        initView();
        initTitleBar();
        bindListener();
    }

    /**
     * Called before the content view is set; subclasses can request window
     * features here.
     */
    protected void requestWindowFeature() {
    }

    /******************** start title bar **************/
    /**
     * Define the title bar
     */
    protected void initTitleBar() {
        // The whole title bar setup is skipped when the layout has no R.id.title_bar. Layouts that
        // do include it must also contain title_left_icon and title_right_icon, because those are
        // used without null checks.
        View titlebar = findViewById(R.id.title_bar);
        if (titlebar != null) {
            initTitlebarLeftIcon();
            int titleRightIconResId = getTitleRightIconResId();
            initTitlebarRightIcon(titleRightIconResId);
            initTitlebarContentArea();
        }

    }

    protected void initTitlebarLeftIcon() {
        // A top page shows the sliding-menu icon and other pages show the back icon. The click
        // handler is the same in both cases, because onTitleLeftIconClicked checks isTopPage()
        // again.
        ImageView leftIcon = (ImageView) findViewById(R.id.title_left_icon);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleLeftIconClicked();
            }
        });
        if (isTopPage()) {
            leftIcon.setImageResource(R.drawable.title_bar_slidingmenu_btn_selector);
        }
        else {
            leftIcon.setImageResource(R.drawable.title_bar_back_btn_selector);

        }
    }

    /**
     * On a top page this only opens the sliding menu and does nothing if it is already open. On
     * other pages it behaves like the back key.
     */
    protected void onTitleLeftIconClicked() {
        if (isTopPage()) {
            if (!SlidingActivity.getInstance().isMenuShowing()) {
                SlidingActivity.getInstance().showMenu();
            }
        }
        else {
            onBackPressed();
        }
    }

    /**
     * 0 is the "no icon" value; any value <= 0 makes initTitlebarRightIcon hide the right icon.
     */
    protected int getTitleRightIconResId() {
        return 0;
    }

    protected void onTitleRightIconClicked() {

    }

    /**
     * Attached to the waiting area's refresh layout, so tapping the reload area calls
     * onTapToReload, which does nothing unless overridden.
     */
    private OnClickListener getRefreshListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTapToReload();
            }
        };
    }

    protected void onTapToReload() {

    }


    /**
     * Fallback title used when a subclass overrides neither this nor getTitleContentText.
     */
    protected int getTitleContentTextResId() {
        return R.string.gui_common_default_fieldlabel_callertunez;
    }

    /**
     * Sub-activity can override this method to modify the title bar content
     * text
     * 
     * @return title text
     */
    protected String getTitleContentText() {
        return getString(getTitleContentTextResId());
    }

    /**
     * Refresh the title bar content
     * 
     * @param content
     *            The new title content text
     */
    protected void refreshTitleContentText(String content) {
        // Screens whose layout lacks title_bar_txt can call this safely; it simply does nothing
        // there.
        TextView textView = (TextView) findViewById(R.id.title_bar_txt);
        if (textView != null) {
            textView.setText(content);
        }
    }

    protected void initTitlebarContentArea() {
        refreshTitleContentText(getTitleContentText());
    }

    /**
     * For iconResId <= 0 the icon becomes INVISIBLE rather than GONE, so it keeps its space in the
     * title layout, and it gets no click listener.
     */
    protected void initTitlebarRightIcon(int iconResId) {
        ImageView rightIcon = (ImageView) findViewById(R.id.title_right_icon);
        if (iconResId <= 0) {
            rightIcon.setVisibility(View.INVISIBLE);
        }
        else {
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(iconResId);
            rightIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTitleRightIconClicked();
                }
            });

        }
    }

    /**
     * Call this after a state change that alters what getTitleRightIconResId returns, so the icon
     * and its listener are rebuilt.
     */
    protected void refreshTitleRightIcon() {
        initTitlebarRightIcon(getTitleRightIconResId());
    }

    /**
     * Set whether the title bar displays / hidden. Default is shown.
     * 
     * @return
     */
    protected boolean showTitleBar() {
        return true;
    }

    // //////////////////////////////// end title bar ////////////////////
    protected void operateMenu() {
        // Toggles the menu on the single SlidingActivity instance: it closes the menu if it is
        // showing and opens it otherwise.
        if (SlidingActivity.getInstance().isMenuShowing()) {
            SlidingActivity.getInstance().hideMenu();
        }
        else {
            SlidingActivity.getInstance().showMenu();
        }
    }

    // //////////////////////////////// start sub-activity only override
    /**
     * Jump to the login page
     */
    protected void doLogin() {
        // The application context here only names the target component. startActivity is still
        // called on this activity, with FLAG_ACTIVITY_NEW_TASK added.
        Intent intent = new Intent(
                RBTApplication.getInstance().getApplicationContext(),
                LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Whether the current user is a RBT user
     * 
     * @return
     */
    protected boolean isRBTUser() {
        // initLogicLogic first, because mLoginLogic is null until the first lazy lookup.
        initLogicLogic();
        return mLoginLogic.isRBTUser();
    }

    /**
     * Set the status of the current user
     */
    protected void setRBTStatus(ServiceTypeEnum serveryType,
            boolean rbtServiceStatus) {
        initLogicLogic();
        mLoginLogic.setRBTStatus(serveryType, rbtServiceStatus);
    }

    /**
     * Do login, login and the main page to jump, can be defined in the
     * corresponding parameters message id for the case, after covering
     * 
     * @param sucessMsg
     *            sub-activity can override
     * @param failMsg
     *            sub-activity can override
     */
    protected void doLogin(int sucessMsg, int failMsg) {
        Intent intent = new Intent(
                RBTApplication.getInstance().getApplicationContext(),
                LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two message ids are passed to LoginActivity as intent extras under these keys.
        intent.putExtra("flag_after_login_fail", failMsg);
        intent.putExtra("flag_after_login_sucess", sucessMsg);
        startActivity(intent);
    }

    /**
     * Perform system initialization
     * 
     * @param from
     *            where the initialization request comes from
     */
    protected void doInitSystem(int from) {

        // Reports the installed versionName and the fixed platform type "android" to the login
        // logic, passing the caller's origin code through (getRBTDes passes 2). The result comes
        // back as a login message; SYSTEM_INIT_SUCESS leads to checkUpdate(resp, false). Account
        // info is requested only for a logged-in user, and mUserLogic is non-null here because
        // initLogicLogic filled it.
        String currVersion = SystemUtil.getVersionInfo(this).versionName;
        String acceptableUpdateType = "android";
        initLogicLogic();
        mLoginLogic.doInitSystem(currVersion, acceptableUpdateType, from);
        if (isLogin()) {
            mUserLogic.getAccountInfo(this);
        }
    }

    /******************** application exit ****************************/
    /**
     * exit the application
     */
    protected void exitApp() {
        // Runs in this order: cancel every notification of the app (including download progress),
        // clear the player mode, finish every tracked activity, and only then kill the process, so
        // the earlier steps are not cut short.
        Logger.i(mTAG, "exitApp");
        // cancel all the NotificationManager;
        NotificationManager ntfManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ntfManager.cancelAll();

        RbtPlayControl.getInstance().clearPlayMode();
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    /**
     * Every BasicActivity pushes itself here in onCreate() and removes itself in finish() or
     * onDestroy(). The static stack therefore holds the created, not yet finished or destroyed
     * activities of this class.
     */
    private static Stack<Activity> mActivityStack = new Stack<Activity>();

    /**
     * close all activities
     */
    private void finishAllActivity() {
        // The field is swapped for a fresh stack before the loop. Each finish() calls
        // mActivityStack.remove(this), and removing from the stack being iterated would make
        // Stack's fail-fast iterator throw ConcurrentModificationException. After the swap those
        // removals hit the new, empty stack.
        Stack<Activity> tmpStack = mActivityStack;
        mActivityStack = new Stack<Activity>();

        if (tmpStack != null && !tmpStack.empty()) {
            for (Activity activity : tmpStack) {
                activity.finish();
            }
        }

    }

    // ////////////////// Logic ////////////////////
    /**
     * Whether login
     */
    protected boolean isLogin() {
        initLogicLogic();
        return mLoginLogic.isLogin();
    }

    /**
     * Log out
     */
    protected void loginOut() {
        // delete personal information head picture
        File file = new File(ImageCropActivity.PHOTO_PATH);
        // Deleting the cached photo makes loadPhoto find no file, so the next account's photo
        // comes from the image loader instead of a stale local copy.
        file.delete();
        initLogicLogic();
        mLoginLogic.logout();
    }

    /******************************************* User Logic **************************************************************************/

    private IULoginLogic mLoginLogic;

    /**
     * Every login or user helper in this class calls this before touching mLoginLogic. It also
     * fills mUserLogic, which doInitSystem relies on.
     */
    private void initLogicLogic() {
        if (mLoginLogic == null) {
            mLoginLogic = (IULoginLogic) getLogicByInterfaceClass(IULoginLogic.class);
        }

        if (mUserLogic == null) {
            mUserLogic = (IUUserLogic) getLogicByInterfaceClass(IUUserLogic.class);
        }

    }

    /******************************************* Abstract **************************************************************************/

    /**
     * Loading the layout.
     * 
     * @return Number of the layout file.
     */
    protected int getActivityLayout() {
        return 0;
    }

    /**
     * Bind the listener method of xml, call after initView()
     */
    protected void bindListener() {

    }

    /**
     * Call initialization page in onCreate()
     */
    protected void initView() {

    }

    // ****************** Start CallBack *********************************************/

    protected static boolean isForcedUpdate = true;

    @Override
    protected BaseLogicBuilder createLogicBuilder(Context context) {
        // Uses the shared LogicBuilder and registers a new login Handler each time an activity
        // builds its logic.
        BaseLogicBuilder logicBuilder = LogicBuilder.getInstance(context);
        // Cast to the concrete ULoginLogic so the Handler can be attached with addHandler.
        ULoginLogic loginLogic = (ULoginLogic) logicBuilder
                .getLogicByInterfaceClass(IULoginLogic.class);

        sCurrentActivtiy = this;
        // The Handler looks up sCurrentActivtiy when each message arrives, not when it was
        // created. Login results therefore reach whichever screen is current at that time, and are
        // dropped while it is null.
        Handler loginHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (sCurrentActivtiy != null) {
                    sCurrentActivtiy.handleLoginMessage(msg);
                }
            }
        };
        loginLogic.addHandler(loginHandler);
        return logicBuilder;
    }

    /**
     * Processing save to the Toast message
     * 
     * @param msg
     */
    protected void showToastByMessage(Message msg) {
        // msg.obj must be an MTNLoginResp or null. Null shows nothing, and an empty resultMessage
        // falls back to the default success text.
        MTNLoginResp resp = (MTNLoginResp) msg.obj;
        if (resp != null) {
            if (!StringUtil.isNullOrEmpty(resp.resultMessage)) {
                showToast(((MTNLoginResp) msg.obj).resultMessage);
            }
            else {
                showToast(R.string.msg_login_default_message_login_success);
            }
        }
    }

    private void handleLoginMessage(Message msg) {
        int what = msg.what;
        // Besides login results, this handles the update flow. The static isForcedUpdate, set by
        // checkUpdate (type 2 means forced), decides whether download progress appears in the
        // force-update dialog or in a notification, and whether a download result ends the app.
        switch (what) {
            // login success
            case LoginMessageType.LOGIN_SUCESS:
                // prompt login success.
                showToastByMessage(msg);
                getUserInfo();
                break;
            // login error
            case LoginMessageType.LOGIN_FAILURE:
                // login error process
                excuteError((ErrorInfo) msg.obj, LoginMessageType.LOGIN_FAILURE);
                break;
            // system initialization finished
            case LoginMessageType.SYSTEM_INIT_SUCESS:
                // Automatic check after system initialization: from=false, so an optional update
                // appears only if the login logic allows prompts.
                checkUpdate((InitResp) msg.obj, false);
                break;
            // download of the application started
            case LoginMessageType.DOWNLOAD_APK_START:
                // A forced update shows its progress in the dialog, so only an optional update
                // starts the progress notification at 0.
                if (!isForcedUpdate) {
                    RBTNotifyManager.getInstance().notifyProgress(0);
                }
                break;
            // Download progress
            case LoginMessageType.DOWNLOAD_APK_PROGRESS:
                // forced update shows the progress in the dialog, optional
                // update in the notification
                if (isForcedUpdate) {
                    // bar is non-null only after showForceUpdateDialog has built the dialog;
                    // before that, forced-update progress is dropped.
                    if (bar != null) {

                        // msg.obj must be an Integer progress value for both branches.
                        bar.setProgress((Integer) msg.obj);
                    }

                }
                else {
                    RBTNotifyManager.getInstance().notifyProgress(
                            (Integer) msg.obj);
                }
                break;
            // download finished, install the application package
            case LoginMessageType.DOWNLOAD_APK_SUCESS:
                // The login logic is needed for the downloaded package path that is handed to the
                // notification manager. A forced update then closes its dialog and exits.
                initLogicLogic();
                RBTNotifyManager.getInstance().downloadAppSuccess(
                        mLoginLogic.getApkPath());
                if (isForcedUpdate) {

                    if (buider != null) {
                        buider.dismiss();
                    }
                    exitApp();

                }
                break;
            // download failed; a forced update exits the application
            case LoginMessageType.DOWNLOAD_APK_FAILURE:
                // A failed forced download ends the application; an optional one only reports the
                // failure in its notification.
                if (isForcedUpdate) {

                    exitApp();
                }
                else {
                    RBTNotifyManager.getInstance().downloadAppFailure();
                }
                break;
            // cancel the updates
            case LoginMessageType.DOWNLOAD_APK_PAUSE:
                RBTNotifyManager.getInstance().cancelNotify();
                break;
            // manual update check finished
            case LoginMessageType.SYSTEM_INIT_SETTING_SUCESS:
                // Manual check, so from=true: an available update is always shown, and "latest
                // version" gets a toast.
                checkUpdate((InitResp) msg.obj, true);
                break;
            // manual update check failed
            case LoginMessageType.SYSTEM_INIT_SETTING_FAILURE:
                excuteError((ErrorInfo) msg.obj, LoginMessageType.SYSTEM_INIT_SETTING_FAILURE);
                break;
            default:

                break;
        }
    }

    @Override
    protected void initSystem(Context context) {
        // The activity whose system is being initialized becomes the current one that receives
        // login messages.
        sCurrentActivtiy = this;

    }

    /**
     * Analytical login access agreement misplaced
     * 
     * @param errorMsg
     */
    private void excuteLoginError(int errorMsg) {
        // Maps the server result code of a failed login to a toast; any code not listed gets the
        // generic login-failure text.
        switch (errorMsg) {
            case 301003:
                showToast(R.string.msg_login_checkcode_error_code);
                break;
            case 200007:
                showToast(R.string.usermgt_login_pagetip_pws_incorrect);
                break;
            default:
                showToast(R.string.msg_login_default_message_login_fail);
                break;
        }
    }

    @Override
    protected void initLogics() {
        // Fetches all three logic objects eagerly, so later lazy checks find them already set.
        initLogicLogic();
        mUserLogic = (IUUserLogic) getLogicByInterfaceClass(IUUserLogic.class);
        mRbtStoreLogic = (IURbtStoreLogic) getLogicByInterfaceClass(IURbtStoreLogic.class);

    }

    /**
     * load the header photo
     * 
     * @param headerView
     *            ImageView displays the header layout.
     */
    protected void loadPhoto(ImageView headerView) {
        initUserLogic();
        // A missing account record leaves url as "", which can never equal a non-empty saved URL,
        // so the image loader is used.
        GetAccountInfoResp resp = mUserLogic.getAccountInfoFromDb();
        String url = "";
        if (null != resp) {
            url = resp.photourl;
        }
        String saveUrl = PreferenceManager.getDefaultSharedPreferences(
                getContext()).getString(PHOTO_FLAG, "");
        // Example: the saved URL is "x.jpg" and the account's photourl is also "x.jpg", so the
        // local file is decoded and shown. After a new upload the account reports "y.jpg", the
        // URLs differ, and the photo is loaded from the network instead.
        if (!StringUtil.isNullOrEmpty(saveUrl) && saveUrl.equals(url)) {
            File headerFile = new File(ImageCropActivity.PHOTO_PATH);
            if (headerFile.exists()) {
                byte[] headerByte = null;
                try {
                    // An IOException leaves headerByte null, and the code falls through to the
                    // network load below.
                    headerByte = FileUtil.fileToByte(headerFile);
                } catch (IOException e) {

                }
                if (null != headerByte) {

                    Bitmap bitmap = ImageUtil.bytes2Bitmap(headerByte);
                    if (null != bitmap) {
                        headerView.setImageBitmap(bitmap);
                        // Returning here skips the network load once the cached bitmap is shown.
                        return;
                    }
                }
            }
        }
        // Loads the account URL into headerView, passing the default head image resource to the
        // loader.
        ApplicationImageLoader.getInstance().displayImage(
                url,
                headerView,
                R.drawable.base_account_info_default_headimage);
    }

    /**
     * save photo url in SharePreference.
     * 
     * @param url
     *            The photo url.
     */
    protected void savePhoto(String url) {
        // commit() writes synchronously, so the new URL is stored before the next loadPhoto reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit()
                .putString(PHOTO_FLAG, url)
                .commit();
    }

    /**
     * Init IRbtStoreLogic.
     */
    private void initStoreLogic() {
        if (null == mRbtStoreLogic) {
            mRbtStoreLogic = (IURbtStoreLogic) getLogicByInterfaceClass(IURbtStoreLogic.class);
        }
    }

    private void initUserLogic() {
        if (null == mUserLogic) {
            mUserLogic = (IUUserLogic) getLogicByInterfaceClass(IUUserLogic.class);
        }
    }

    /**
     * Static, so any code can redirect login messages and status toasts to a given screen.
     */
    protected static void setCurrentActivity(BasicActivity act) {
        sCurrentActivtiy = act;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unless isPrivateHandler() returns true, the resumed screen becomes the current one,
        // which moves toasts and login results to the screen in front.
        if (!isPrivateHandler()) {
            setCurrentActivity(this);
            Logger.e(mTAG, "onResume() setCurrentActivity: "
                    + sCurrentActivtiy);
        }
    }

    /**
     * check current view
     * 
     * @return NA
     */
    protected boolean isCurrentView() {
        Logger.e(mTAG, "sCurrentActivtiy : " + sCurrentActivtiy);
        Logger.e(mTAG, "this  : " + this);
        // Compares identity with the static current activity; it is true only for the exact
        // instance most recently registered.
        if (sCurrentActivtiy == this) {
            return true;
        }
        return false;
    }

    /**
     * current context content
     * 
     * @return the current context
     */
    protected Activity getContext() {
        // Follows getParent() up to the outermost activity. Dialogs and preferences created with
        // it attach to that top-level activity rather than to an embedded child.
        Activity activity = this;
        while (activity.getParent() != null) {
            activity = activity.getParent();
        }
        return activity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (action) {
                case KeyEvent.ACTION_DOWN:
                    // Only the first down event counts, so holding the back key does not finish
                    // screens repeatedly.
                    if (event.getRepeatCount() == 0) {
                        if (isTopPage()) {
                            return false; // 主页面，不响应回退键
                        }
                        // finish() also removes this activity from mActivityStack; the event is
                        // still passed on to super below.
                        finish();
                    }
                default:
                    break;
            }
            return super.dispatchKeyEvent(event); // 事件分给当前Activity消费..
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * is top src page
     * 
     * @return boolean
     */
    protected boolean isTopPage() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Removal happens both here and in onDestroy, because an activity can be destroyed without
        // finish() being called. Stack.remove on an absent element does nothing, so removing twice
        // is harmless.
        mActivityStack.remove(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityStack.remove(this);
    }

    @Override
    public void onClick(View v) {

    }

    /******************** start Logic data Bus callBack ************************/
    @Override
    protected void handleStateMessage(Message msg) {
        // Cases that show a toast or an error first check that this is sCurrentActivtiy, so only
        // the current screen reacts visibly. State updates such as setRBTStatus and the store
        // relay run in any instance that handles the message.
        Logger.d(mTAG, "super . handleStateMessage " + msg.what);
        Logger.d(mTAG, "sCurrentActivtiy" + sCurrentActivtiy + " this "
                + this);

        String url;
        switch (msg.what) {
            // account info updated
            case UserProfileMessageType.UPDATE_USER_PROFILE_SUCCESS:
                if (sCurrentActivtiy == this) {
                    showToast(R.string.msg_myprofile_edit_message_success);
                }
                break;
            // account info update failed
            case UserProfileMessageType.UPDATE_USER_PROFILE_FAILURE:
                if (sCurrentActivtiy == this) {
                    excuteError((ErrorInfo) msg.obj, UserProfileMessageType.UPDATE_USER_PROFILE_FAILURE);
                }
                break;
            // photo uploaded
            case UserProfileMessageType.UPDATE_PHOTO_SUCCESS:
                if (sCurrentActivtiy == this) {
                    showToast(R.string.msg_myprofile_edit_message_photo_update_success);
                    url = (String) msg.obj;
                    savePhoto(url);
                }
                break;
            // photo upload failed
            case UserProfileMessageType.UPDATE_PHOTO_FAILURE:
                if (sCurrentActivtiy == this) {
                    excuteError((ErrorInfo) msg.obj, UserProfileMessageType.UPDATE_PHOTO_FAILURE);
                }
                break;
            // library visibility opened or closed
            case UserProfileMessageType.SET_PRIVACY_SUCCESS:
                if (sCurrentActivtiy == this) {
                    // msg.obj must be a Boolean here: true means visibility was opened, false
                    // means it was closed.
                    boolean open = (Boolean) msg.obj;
                    if(open){
                        showToast(R.string.msg_myprofile_libraryvisibility_message_open_success);
                    }else{
                        showToast(R.string.msg_myprofile_libraryvisibility_message_close_success);
                    }
                    
                }
                break;
            // library visibility change failed
            case UserProfileMessageType.SET_PRIVACY_FAILURE:
                if (sCurrentActivtiy == this) {
                    excuteError((ErrorInfo) msg.obj, UserProfileMessageType.SET_PRIVACY_FAILURE);
                }
                break;

            // photo deleted
            case UserProfileMessageType.DELETE_PHOTO_SUCCESS:
                if (sCurrentActivtiy == this) {
                    showToast(R.string.msg_myprofile_edit_message_photo_delete_success);
                }
                break;
            // photo delete failed
            case UserProfileMessageType.DELETE_PHOTO_FAILURE:
                if (sCurrentActivtiy == this) {
                    excuteError((ErrorInfo) msg.obj, UserProfileMessageType.DELETE_PHOTO_FAILURE);
                }
                break;
            // content viewed in the store
            case PlayStateConstant.PLAY_STATE_CHANGE_PLAYER:
                // A player switch is passed to the store logic as PLAY_STATE_CHANGE.
                initStoreLogic();
                mRbtStoreLogic.sendMessageToUI(PlayStateConstant.PLAY_STATE_CHANGE);
                break;
            // tone ordered
            case OperateRBTMessageType.BUY_RBT_SUCESS:
                if (sCurrentActivtiy == this) {
                    showToast(R.string.msg_tonelistopr_order_message_add_group);
                }
                // A successful purchase marks the user as an RBT user whether or not this is the
                // current screen.
                setRBTStatus(ServiceTypeEnum.rbt, true);
                break;
            // tone order failed
            case OperateRBTMessageType.BUY_RBT_FAILURE:
                if (sCurrentActivtiy == this) {
                    excuteError((ErrorInfo) msg.obj, OperateRBTMessageType.BUY_RBT_FAILURE);
                }
                break;
            // RBT service registered
            case OperateRBTMessageType.RBT_OPEN_SUCESS:
                setRBTStatus(ServiceTypeEnum.rbt, true);
                break;
            // RBT service closed
            case OperateRBTMessageType.RBT_CLOSE_SUCESS:
                setRBTStatus(ServiceTypeEnum.rbt, false);
                break;
            // gift sent
            case OperateRBTMessageType.GIFT_SEND_SUCESS:
                if (sCurrentActivtiy == this) {
                    showToast(R.string.onlinemusic_gift_success_toast);
                }
                break;
            // gift failed
            case OperateRBTMessageType.GIFT_SEND_FAILURE:
                if (sCurrentActivtiy == this) {
                    excuteError((ErrorInfo) msg.obj, OperateRBTMessageType.GIFT_SEND_FAILURE);
                }
                break;
                // Add Callertunez successful event
            case OperateRBTMessageType.ADD_FAVORITE_SUCCESS:
                if (sCurrentActivtiy == this) {
                    showToast(R.string.msg_mycallertunez_favorite_message_add_success);
                }
                break;
                // Add Callertunez failed event
            case OperateRBTMessageType.ADD_FAVORITE_FAILURE:
                if (sCurrentActivtiy == this) {
                    excuteError((ErrorInfo) msg.obj, OperateRBTMessageType.ADD_FAVORITE_FAILURE);
                }
                break;
            default:
                break;
        }
    }

    /******************** end Logic data Bus callBack ************************/

    protected String getPhoneNumber() {
        initLogicLogic();
        // Reads the number from the login logic after the lazy fetch.
        return mLoginLogic.getPhoneNumber();
    }

    /**
     * set toast tip information
     * 
     * @param strId
     *            resource id for tip message
     */
    protected void showToast(int strId) {
        // Every toast in this class goes through these helpers with LENGTH_LONG.
        ToastUtils.showCustomeToast(this, strId, Toast.LENGTH_LONG);
    }

    protected void showToast(String tosdtInfo) {
        ToastUtils.showCustomeToast(this, tosdtInfo, Toast.LENGTH_LONG);
    }

    protected void showNetErrorToast() {
        // Used both when the device is offline and for HTTP errors.
        ToastUtils.showNetWorkToast(
                this,
                R.string.msg_common_neterror_message_network_error,
                Toast.LENGTH_LONG);
    }

    /**
     * Get user information
     */
    protected void getUserInfo() {
        // Does nothing unless the user is logged in. isLogin() fetches the login logic, which the
        // login screen (the current screen when a login ends) has not fetched before.
        if (isLogin()) {
            if (mUserLogic == null) {
                mUserLogic = (IUUserLogic) getLogicByInterfaceClass(IUUserLogic.class);
            }
            // Requests account info with the activity's tag; doInitSystem uses a different
            // overload and passes the activity itself.
            mUserLogic.getAccountInfo(mTAG);
        }
    }

    /**
     * parse logic response fail statuses
     * 
     * @param errorInfo
     *            logic error data stream
     * @param errorMsg
     *            the corresponding to various operations
     */
    protected void excuteError(ErrorInfo errorInfo, int errorMsg) {
        // The connectivity check comes first. While offline, the network toast replaces any
        // specific message and errorInfo is ignored. When online, a null errorInfo shows nothing.
        // Example: BUY_RBT_FAILURE with ServerError code 304010 goes to excuteServerError, then
        // exculteBuySerErr, which shows the insufficient-balance toast.
        if (!NetworkUtil.isOnline(this)) {
            showNetErrorToast();
            return;
        }
        if (errorInfo != null) {
            switch (errorInfo.errorType) {
                case SocketError:
                    // Socket errors from the photo operations and from FeedMessageType.FEED_FAILURE get their own
                    // messages. All other socket errors are shown as a timeout.
                    if (errorMsg == UserProfileMessageType.UPDATE_PHOTO_FAILURE
                            || errorMsg == UserProfileMessageType.DELETE_PHOTO_FAILURE) {
                        showToast(R.string.msg_myprofile_edit_message_photo_update_fail);
                    }
                    else if (errorMsg == FeedMessageType.FEED_FAILURE) {
                        showToast(R.string.msg_settings_feedback_message_fail);
                    }
                    else {
                        showToast(R.string.msg_common_neterror_message_timeout);
                    }

                    break;
                case HttpError:
                    // HTTP errors show the network toast even while the device is online.
                    showNetErrorToast();
                    break;
                case ServerError:
                    // token invalidate
                    if (301001 == errorInfo.resultCode) {
                        // For this code the user is logged out and sent to the login screen,
                        // whatever operation failed, and no operation-specific toast appears.
                        initLogicLogic();
                        mLoginLogic.logout();
                        doLogin();
                    }
                    else {
                        excuteServerError(errorInfo.resultCode, errorMsg);
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * This method can be invoked in a subclass to implement separate processing
     * 
     * @param resultCode
     * @param errorMsg
     */
    public void excuteServerError(int resultCode, int errorMsg) {
        // Public so subclasses can override it for their own operations. The case is chosen by the
        // failed operation's message id; unlisted ids get the server-busy toast. A failed manual
        // update check shows the "latest version" message.
        switch (errorMsg) {
        // login error handle
            case LoginMessageType.LOGIN_FAILURE: {
                excuteLoginError(resultCode);
                break;
            }
            case FacebookMessageType.UPDATE_SNS_FAILURE:
                executeBindSerErr(resultCode);
                break;
            case LoginMessageType.SYSTEM_INIT_SETTING_FAILURE:
                showToast(R.string.msg_settings_update_message_version_lastest);
                break;
            case UserProfileMessageType.UPDATE_USER_PROFILE_FAILURE:
                showToast(R.string.msg_myprofile_edit_message_update_fail);
                break;
            case UserProfileMessageType.SET_PRIVACY_FAILURE:
                showToast(R.string.msg_myprofile_libraryvisibility_message_fail);
                break;
            case UserProfileMessageType.UPDATE_PHOTO_FAILURE:
            case UserProfileMessageType.DELETE_PHOTO_FAILURE:
                showToast(R.string.msg_myprofile_edit_message_photo_update_fail);
                break;
            case OperateRBTMessageType.RBT_OPEN_FAILURE:
                showToast(R.string.msg_myprofile_service_message_open_fail);
                break;
            case OperateRBTMessageType.GIFT_SEND_FAILURE:
                exculteGiftSerErr(resultCode);
                break;
            case OperateRBTMessageType.BUY_RBT_FAILURE:
                exculteBuySerErr(resultCode);
                break;
            case OperateRBTMessageType.ADD_COMMENT_FAILURE:
                showToast(R.string.msg_tonelistopr_comment_message_fail);
                break;
            case OperateRBTMessageType.ADD_FAVORITE_FAILURE:
                excuteAddFavFail(resultCode);
                break;
            case OperateRBTMessageType.DEL_FAVORITE_FAILURE:
                showToast(R.string.msg_mycallertunez_favorite_message_delete_fail);
                break;
            case OperateRBTMessageType.ADD_LIKE_COMMENT_FAILURE:
                showToast(R.string.msg_tonelistopr_comment_message_recommend_fail);

                break;
            default:
                showToast(R.string.msg_common_errorcode_message_server_busy);
                break;
        }

    }

    private void excuteAddFavFail(int resultCode) {
        // Two known codes get specific favorite messages; every other code shows the generic
        // add-favorite failure.
        switch (resultCode) {
            case 304070:
                showToast(R.string.msg_mycallertunez_favorite_message_maxnum);
                break;
            case 304072:
                showToast(R.string.msg_mycallertunez_favorite_message_favorited);
                break;
            default:
                showToast(R.string.msg_mycallertunez_favorite_message_add_fail);
                break;
        }

    }

    /**
     * bind number error handle; there is no processing here
     */
    private void executeBindSerErr(int resultCode) {
        switch (resultCode) {

        }
    }

    /**
     * Processing tone purchase error responses
     * 
     * @param resultCode
     *            handle error code in different position
     */
    private void exculteBuySerErr(int resultCode) {
        // Maps purchase result codes to toasts; two different codes share the incorrect-password
        // message, and unlisted codes get the default order failure.
        switch (resultCode) {
            case 200007:
                showToast(R.string.usermgt_login_pagetip_pws_incorrect);
                break;
            case 302001:
                showToast(R.string.usermgt_login_pagetip_pws_incorrect);
                break;
            case 304010:
                showToast(R.string.msg_tonelistopr_order_message_insufficient_balance);
                break;
            case 304008:
                showToast(R.string.msg_mycallertunez_library_message_insufficient);
                break;
            case 304009:
                showToast(R.string.msg_tonelistopr_order_message_maxnum);
                break;
            case 304036:
                showToast(R.string.msg_mycallertunez_library_message_maxnum);
                break;
            case 304007:
                showToast(R.string.msg_tonelistopr_order_message_have_purchased);
                break;
            case 304002:
                showToast(R.string.msg_mycallertunez_library_message_not_exist);
                break;
            case 304057:
                
                showToast(R.string.buy_with_set_error);
                break; 
            default:
                showToast(R.string.msg_mycallertunez_library_message_order_default_fail);
                break;
        }
    }

    /**
     * Processing gift digital ringtone feedback information
     * 
     * @param resultCode
     *            feedback information
     */
    private void exculteGiftSerErr(int resultCode) {
        // Maps gift result codes to toasts; unlisted codes show the generic gift failure.
        switch (resultCode) {
            case 306021:
                showToast(R.string.onlinemusic_gift_not_give_away);
                break;
            case 306002:
                showToast(R.string.onlinemusic_gift_reach_max);
                break;
            case 1:
                showToast(R.string.gift_accept_tips);
                break;
            case 306009:
                showToast(R.string.gift_exist_tips);
                break;
            case 302001:
                showToast(R.string.buy_user_not_exist);
                break;
            default:
                showToast(R.string.gift_failure);
                break;
        }
    }

    /**
     * Set only by showForceUpdateDialog and updated from DOWNLOAD_APK_PROGRESS messages during a
     * forced update.
     */
    protected ProgressBar bar;

    /**
     * Built once by showForceUpdateDialog and reused; handleLoginMessage dismisses it after a
     * forced download succeeds.
     */
    protected RbtAlertDialog.Builder buider;

    protected void hideSoftInputFromWindow(EditText edit) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the edit field's window token, so the field must be attached to a window for this
        // to take effect.
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    protected void showSoftInputFromWindow(EditText edit) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, 0);
    }

    /**
     * convert to LIstViewItemModel List.
     * 
     * @param searchList
     *            the source list to convert.
     * @return
     */
    protected List<ListViewItemModel> convertToPlayInfoList(
            List<SearchRbtContent> searchList) {
        // Never returns null: a null or empty input gives a new empty list. Otherwise there is one
        // converted item per search result, in input order.
        List<ListViewItemModel> playList = new ArrayList<ListViewItemModel>();

        if (searchList == null || searchList.isEmpty()) {
            return playList;
        }
        ListViewItemModel info = null;
        for (SearchRbtContent content : searchList) {
            info = ListViewItemModel.convertByContent(content);
            playList.add(info);
        }
        return playList;
    }

    /***
     * check the update
     * 
     * @param from
     *            true: click "Check update" false: system calls automatically
     */
    public void checkUpdate(InitResp initResultModel, boolean from) {

        initLogicLogic();
        // initResultModel must be non-null. An update is on offer only when updateInfo exists, its
        // type is not 0, and resultCode is not 305001.
        UpdateInfo updateInfo = initResultModel.updateInfo;
        if (updateInfo != null && updateInfo.type != 0
                && initResultModel.resultCode != 305001) {
            Logger.d(mTAG, "updateInfo.type " + updateInfo.type);
            mLoginLogic.setNewUpdateVer(updateInfo.verion);
            // Type 2 means forced and any other non-zero type is optional. The static flag stays
            // set for the download messages that follow.
            if (updateInfo.type != 2) {
                isForcedUpdate = false;
            }
            else {
                isForcedUpdate = true;
            }
            // Example: an optional update (type 1) found by the automatic check (from=false) while
            // getIsShowUpdate() is false opens nothing, but the new version is still recorded
            // above.
            if (isForcedUpdate || from || mLoginLogic.getIsShowUpdate()) {
                this.doUpdateActivity(updateInfo);
            }

        }
        else { // the lastest version already
            // With no update, the installed version is recorded as the newest; only a manual check
            // refreshes the screen and shows the "latest" toast.
            mLoginLogic.setNewUpdateVer(SystemUtil.getVersionInfo(this).versionName);
            Logger.d(mTAG, "The version is the latest");
            if (from) {
                refreshStatus();
                showToast(R.string.msg_settings_update_message_version_lastest);
            }
        }
    }

    /**
     * Empty hook called after a manual check finds no update, so a settings screen can refresh its
     * version display.
     */
    protected void refreshStatus() {

    }

    private void doUpdateActivity(UpdateInfo updateInfo) {
        Intent intent = new Intent();
        // The update details travel to UpdateActivity under the "update_info_flag" extra;
        // NO_ANIMATION suppresses the transition.
        intent.putExtra("update_info_flag", updateInfo);
        intent.setClass(this, UpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.startActivity(intent);
    }

    /*********************************************** HTTP FAIL ********************************************************/

    protected void initWaitingArea() {
        // A layout that includes waiting_area must also contain v_refresh_lay, plus tv_empty or
        // loading_txt whenever the matching text getter returns non-null. The widget starts hidden
        // until a show method is called.
        View waitingArea = findViewById(R.id.waiting_area);
        if (waitingArea != null) {
            LinearLayout ll = (LinearLayout) waitingArea
                    .findViewById(R.id.v_refresh_lay);
            ll.setOnClickListener(getRefreshListener());

            // init empty & loading text
            if (getEmptyTxt() != null) {
                TextView tvEmpty = (TextView) waitingArea
                        .findViewById(R.id.tv_empty);
                tvEmpty.setText(getEmptyTxt());
            }

            if (getLoadingTxt() != null) {
                TextView tvLoading = (TextView) waitingArea
                        .findViewById(R.id.loading_txt);
                tvLoading.setText(getLoadingTxt());
            }

            mWaitingWidget = new WaitingAnimAreaWidget(this, waitingArea);
            mWaitingWidget.hide();
        }
    }

    /**
     * Gets the loading prompt message; subclasses may override it, null keeps
     * the layout's text
     * 
     * @return Loading prompt message
     */
    protected String getLoadingTxt() {
        // null keeps the loading text from the layout; an override replaces it once in
        // initWaitingArea.
        return null;
    }

    /**
     * Gets the no record prompt message; subclasses may override it, null
     * keeps the layout's text
     * 
     * @return No record message prompt
     */
    protected String getEmptyTxt() {
        return null;
    }

    /**
     * Start animation ( subclasses can be covered )
     */
    protected void showWaiting() {
        Logger.d(mTAG, "showWaiting");
        // Each show and hide helper does nothing when the layout has no waiting area.
        if (mWaitingWidget != null) {
            mWaitingWidget.showWaiting();
        }
    }

    /**
     * Show the refresh view
     */
    protected void showRefresh() {
        Logger.d(mTAG, "showRefresh");
        if (mWaitingWidget != null) {
            mWaitingWidget.showRefresh();
        }
    }

    /**
     * Only shows the reload button
     */
    protected void showReloadOnly() {
        Logger.d(mTAG, "showReloadOnly");
        if (mWaitingWidget != null) {
            mWaitingWidget.showReloadOnly();
        }
    }

    /**
     * Show is empty text prompt
     */
    protected void showEmpty() {
        Logger.d(mTAG, "showEmpty");
        if (mWaitingWidget != null) {
            mWaitingWidget.showEmpty();
        }
    }

    /**
     * Hide waiting for reload and animation
     */
    protected void hideWaitingOrRefresh() {
        Logger.d(mTAG, "hideWaiting");
        if (mWaitingWidget != null) {
            mWaitingWidget.hide();
        }
    }

    /**
     * Get the RBT service description; when unknown, request system
     * initialization again and return a placeholder text.
     */
    protected String getRBTDes() {
        // When the login logic has no description yet, system initialization is requested again
        // (origin 2) and the caller gets the "unknown" placeholder text for now; a later call can
        // return the real text once initialization has stored it.
        initLogicLogic();
        String price = mLoginLogic.getRBTDes();
        if (StringUtil.isNullOrEmpty(price)) {
            doInitSystem(2);
            price = getString(R.string.calltext_unknow);
        }
        return price;
    }

    /**
     * Open the agreement page of the given type
     */
    protected void toSeeAgreement(int type) {
        initLogicLogic();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The agreement type travels under the "type" key; the open-account dialog passes 2.
        bundle.putInt("type", type);
        intent.setClass(this, AgreementActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Empty public hook for subclasses.
     */
    public void doResume() {
    }

    /**
     * Show the dialog to open the RBT account
     */
    public void showAccountOpenDia(final boolean whetherToGift) {
        // The message text embeds getRBTDes(), so opening this dialog can itself start a new
        // system initialization.
        View openView = LayoutInflater.from(this).inflate(
                R.layout.dialog_open_rbt_account_view, null);
        ((TextView) openView.findViewById(R.id.openaccount_alert))
                .setText(getString(
                        R.string.msg_login_default_message_not_enable_confirm,
                        getRBTDes()));
        openView.findViewById(R.id.rbt_dialog_openaccount_url_text)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toSeeAgreement(2);
                    }
                });
        final CheckBox checkSet = (CheckBox) openView
                .findViewById(R.id.rbt_openaccount_checkbox);
        // The terms box starts checked; clearing it blocks the registration below.
        checkSet.setChecked(true);
        // Declared final so the positive-button listener can call setIsOKMiss on the same builder.
        // It is built on getContext() so it attaches to the outermost activity.
        final RbtAlertDialog.Builder openDialog = new RbtAlertDialog.Builder(
                getContext()).setContentView(openView);
        openDialog.setTitle(R.string.msg_login_default_message_enable_service)
                .setNegativeButton(R.string.gui_common_default_commandbutton_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.gui_common_default_commandbutton_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // the terms must be accepted before opening
                                if (!checkSet.isChecked()) {
                                    // With the box unchecked, false goes to setIsOKMiss, the terms
                                    // toast appears, and nothing is registered.
                                    openDialog.setIsOKMiss(false);
                                    showToast(R.string.msg_login_default_message_terms);
                                }
                                else {
                                    openDialog.setIsOKMiss(true);
                                    GAUtils.submitEvent("profile_btn_tunezservice", "on");
                                    initStoreLogic();
                                    // On success the store logic reports RBT_OPEN_SUCESS, and
                                    // handleStateMessage then marks the user as an RBT user.
                                    mRbtStoreLogic.registerRBTService(getPhoneNumber(),
                                            whetherToGift);
                                }
                            }
                        }).create().show();
    }

    /**
     * Show the dialog to close the RBT account
     */
    protected void showAccountCloseDia() {
        View closeView = LayoutInflater.from(this).inflate(
                R.layout.dialog_account_close, null);
        // Built on this activity rather than getContext(). Cancel has no listener. OK sends the
        // analytics event and then asks the store logic to close the service; RBT_CLOSE_SUCESS
        // later clears the RBT status.
        new RbtAlertDialog.Builder(this).setContentView(closeView)
                .setTitle(R.string.closeaccount_lable_regist_title)
                .setNegativeButton(R.string.gui_common_default_commandbutton_cancel, null)
                .setPositiveButton(R.string.gui_common_default_commandbutton_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GAUtils.submitEvent("profile_btn_tunezservice", "off");
                                initStoreLogic();
                                mRbtStoreLogic.closeRBTService(getPhoneNumber());
                            }
                        }).create().show();
    }

    /**
     * Show the forced update dialog with the download progress; cancelling or
     * dismissing it exits the application
     */
    protected void showForceUpdateDialog(UpdateInfo updateInfo) {
        initLogicLogic();
        // The dialog and its progress bar are built only on the first call and then cached in
        // buider and bar; later calls just show the same dialog again.
        if (buider == null) {
            View layout = LayoutInflater.from(this).inflate(
                    R.layout.update_force_dialog, null);
            bar = (ProgressBar) layout.findViewById(R.id.progress_progressbar);
            buider = new RbtAlertDialog.Builder(getContext());
            // It has no positive button, and false is passed to setCancelable. Both the cancel
            // button and any dismissal call exitApp, so the only ways out are finishing the
            // download or leaving the app.
            buider.setTitle(R.string.gui_settings_update_title_update_client)
                    .setPositiveButton(null, null)
                    .setNegativeButton(R.string.gui_common_default_commandbutton_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    exitApp();
                                }
                            })
                    .setContentView(layout)
                    .setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            exitApp();
                        }
                    }).setCancelable(false).create();
        }
        buider.show();
    }

}
