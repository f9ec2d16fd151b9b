/*
 * Implements login, startup initialisation, feedback and self-update on top of SDK singletons,
 * reporting asynchronous outcomes by posting message codes through BaseLogic's sendMessage and
 * sendEmptyMessage rather than by return values. Sign-in AES-encrypts the verification code with a
 * key forced to 16 characters and, on a validated success, stores the number as the history number
 * that getHistoryNumber later offers. Initialisation fires two requests whose results are spread
 * into SharedPreferences, the in-memory price description and ConfigUtil. Mutable state is two
 * busy flags, isFeedback and isUpdateApk, which block a repeat feedback submission or download
 * until a callback clears them, plus mPriceDes. Pausing a download depends on setNewUpdateVer
 * having stored the same version key that downloadAPk used.
 */
package com.quaronia.mtn.logic.login;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.dordatix.rbt.common.api.CommonLogic;
import com.dordatix.rbt.common.api.callback.IAddSuggestionCallback;
import com.dordatix.rbt.login.api.LoginLogic;
import com.dordatix.rbt.login.api.callback.ICheckCodeCallback;
import com.dordatix.rbt.login.api.callback.IInitCallback;
import com.dordatix.rbt.login.api.callback.IInitCallbackV2;
import com.dordatix.rbt.login.api.model.CheckCodeResp;
import com.dordatix.rbt.login.api.model.InitResp;
import com.dordatix.rbt.login.api.model.InitRespV2;
import com.dordatix.rbt.login.cache.LoginCache;
import com.dordatix.rbt.user.api.model.ServiceTypeEnum;
import com.dordatix.sdk.GAUtils;
import com.dordatix.sdk.SDKRuntime;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.dordatix.sdk.base.http.ErrorType;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.encode.AESUtil;
import com.huawei.ambp.ability.utils.file.FileUtil;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.ambp.ability.utils.system.SystemUtil;
import com.huawei.ambp.framework.logic.BaseLogic;
import com.huawei.softclient.common.download.DownloadManager;
import com.huawei.softclient.common.download.DownloadStateChangeListener;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.velretro.rbt.login.api.MTNLoginLogic;
import com.velretro.rbt.login.api.callback.IMTNLoginCallback;
import com.velretro.rbt.login.api.model.MTNLoginRes;
import com.velretro.rbt.login.api.model.MTNLoginResp;
import com.velretro.rbt.login.cache.MTNLoginCache;
import com.velretro.rbt.login.cache.MTNPreferencesUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.ui.RBTApplication;
import com.quaronia.mtn.util.ConfigUtil;
import com.quaronia.mtn.util.ToastUtils;
import com.quaronia.mtn.logic.RBTMessageType.FeedMessageType;
import com.quaronia.mtn.logic.RBTMessageType.LoginMessageType;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The busy flags are per instance, so they only block repeated calls made on the same instance.
 */
public class ULoginLogic extends BaseLogic implements IULoginLogic {
    private static final String TAG = "ULoginLogic";

    /**
     * SharedPreferences keys, written through MTNPreferencesUtil, under which doInitSystem stores
     * the texts and URLs from a successful first init response.
     */
    public static final String SMS_SENDER = "smsender";

    public static final String RECOMMEND_APP_TEXT = "shareclienttext";

    public static final String RBT_WAP_URL = "rbtwapurl";

    public static final String SHARE_DEFAULT_TEXT = "sharerbttext";

    public static final String SHARE_TO_FB_TEXT = "sharerbttofbtext";

    public static final String SHARE_TO_TW_TEXT = "sharerbttotwittertext";

    public static final String KEY_FACEBOOK_ID = "facebook_id";

    public static final String KEY_FACEBOOK_NAME = "facebook_name";

    public static final String KEY_FACEBOOK_AVATAR = "facebook_avatar";

    public static final String IS_SUPPORT_RINGBACK = "issupportringback";
    /**
     * Keys of the nested "content" object that JSontoDate reads from the second init response's
     * config text.
     */
    public static final String RINGBACKSHOWNAME = "ringbackshowname";
    public static final String RINGBACKSHOWURL = "ringbackshowURL";
    public static final String SETRINGBACKSHOWNAME = "setringbackshowname";
    public static final String SETRINGBACKSHOWURL = "setringbackshowURL";
    public static final String RINGBACKSHOWKEY = "ringbackshowkey";

    /**
     * Preference key for the tutorial value; written from the init response and read back by
     * getTutorialUrl.
     */
    private static final String TUTORIAL_FLAG = "tutorial_flag";

    public static final String INSTALL_FILE_NAME = "RBTClient_update.apk";

    /**
     * Preference key holding REMIND_UPDATE_NOT or REMIND_UPDATE_TRUE.
     */
    private static final String IS_NOT_REMIND_UPDATE = "is_not_remind_update";

    /**
     * Preference key for the update version that pauseDownloadApk uses to find the download item.
     */
    private static final String NEW_UPDATE_VERCODE = "new_update_vercode";

    /**
     * Matches a bare 10-digit number starting with 7, 8 or 9, such as 8031234567.
     */
    private static final String GIFT_RECHARGSET1 = "^(7|8|9)[0-9]{9}$";
    /**
     * Matches the same kind of 10 digits behind one of nine listed prefixes; getValidNumber then
     * keeps only the last 10 characters.
     */
    private static final String GIFT_RECHARGSET2 = "^(002347|002348|002349|\\+2347|\\+2348|\\+2349|0092347|0092348|0092349)[0-9]{9}$";
    /**
     * Preference key for the last number that signed in successfully.
     */
    public static final String HISTROY_LOING_NUMBER = "history_number";

    /**
     * The INIT_FROM_* values select which success and failure messages doInitSystem posts; any
     * other value posts none.
     */
    public static final int INIT_FROM_START = 0;

    public static final int INIT_FROM_UPDATE = 1;

    /**
     * The TERM_* values select which terms text getConditions returns; they reuse the numbers 1
     * and 2 of the INIT_FROM_* codes but are read by a different method.
     */
    public static final int TERM_LOGIN_TYPE = 1;

    public static final int INIT_FROM_OPEN = 2;

    public static final int TERM_OPEN_TYPE = 2;

    /**
     * True while a feedback submission is pending; cleared by both feedback callbacks.
     */
    private boolean isFeedback = false;

    /**
     * Price description from the last first-init response with a non-empty rbtdescription; held
     * only in memory, so it is empty in a new instance until init succeeds again.
     */
    private String mPriceDes = "";
    /**
     * True from the start of downloadAPk until the listener reports an error, completion, cancel
     * or pause; blocks starting a second download.
     */
    private boolean isUpdateApk = false;

    /**
     * Stored values for IS_NOT_REMIND_UPDATE; only 1 hides the update prompt.
     */
    private static final int REMIND_UPDATE_NOT = 1;

    private static final int REMIND_UPDATE_TRUE = 2;

    /**
     * Requests a verification code, passing the number as both target and invoker tag; each
     * callback compares the tag with the number so it only posts messages for the request this
     * call started.
     */
    @Override
    public void getVerfyCode(final String phoneNumber) {
    	
        LoginLogic.getInstance().getCheckCode(phoneNumber, phoneNumber,
                new ICheckCodeCallback() {

                    @Override
                    public void checkCodeSuccess(final Object invoker,
                            final CheckCodeResp resp) {
                        if (phoneNumber.equals(invoker)) {
                            Logger.i(TAG, "checkCodeSuccess with invoker "
                                    + invoker);
                            sendMessage(
                                    LoginMessageType.CHECK_CODE_SUCESS,
                                    resp);
                        }
                    }

                    @Override
                    public void checkCodeFailure(final Object invoker,
                            final ErrorInfo einfo) {
                        if (phoneNumber.equals(invoker)) {
                            Logger.i(TAG, "checkCodeFailure with invoker "
                                    + invoker);
                            sendMessage(
                                    LoginMessageType.CHECK_CODE_FAILURE,
                                    einfo);
                        }
                    }
                });
    }

    /**
     * Signs in with the encrypted code and reports the outcome through the fixed LOGIN_* message
     * and, when non-zero, the caller's own success or failure code as well.
     */
    @Override
    public void doSignIn(final String phoneNumber, final String verCode,
            final String imsi, final int sucess, final int fail) {
        IMTNLoginCallback mLoginCallBack = new IMTNLoginCallback() {

            @Override
            public void loginSuccess(final Object invoker, final MTNLoginResp loginResp) {
                // A null response, an empty uid or an empty IMSI counts as failure: a ServerError
                // with resultCode 1 is built and sent down the same path as a server-reported
                // error.
                if ((loginResp == null) || (StringUtil.isNullOrEmpty(loginResp.uid))
                        || (StringUtil.isNullOrEmpty(imsi))) {
                    ErrorInfo einfo = new ErrorInfo();
                    einfo.errorType = ErrorType.ServerError;
                    einfo.resultCode = 1;
                    doLoginFail(phoneNumber, fail, invoker, einfo);
                }
                else {
                	// Runs before the invoker check inside doLoginSucess, so the number is stored
                	// even when the tag does not match.
                	setHistoryNumber(phoneNumber);
                    doLoginSucess(phoneNumber, sucess, invoker, loginResp);
                }
            }

            @Override
            public void loginFailure(final Object invoker, final ErrorInfo einfo) {
                doLoginFail(phoneNumber, fail, invoker, einfo);
            }

            private void doLoginFail(final String phoneNumber, final int fail,
                    final Object invoker, final ErrorInfo einfo) {
                if (phoneNumber.equals(invoker)) {
                    Logger.i(TAG, "loginFailure with invoker " + invoker);
                    sendMessage(LoginMessageType.LOGIN_FAILURE, einfo);
                    // 0 means the caller asked for no extra failure message.
                    if (fail != 0) {
                        sendEmptyMessage(fail);
                    }
                }
            }

            private void doLoginSucess(final String phoneNumber, final int sucess,
                    final Object invoker, final MTNLoginResp loginResp) {
                if (phoneNumber.equals(invoker)) {
                    Logger.i(TAG, "login sucess with invoker " + invoker);
                    // Records the number for the app and sets the analytics user id, which logout
                    // resets to "visit".
                    RBTApplication.setRingbackPhoneNumber(phoneNumber);
                    GAUtils.setUserId("user:phone");
                    sendMessage(LoginMessageType.LOGIN_SUCESS, loginResp);
                    if (sucess != 0) {
                        sendMessage(sucess, loginResp);
                    }

                }
            }
        };
        // The number doubles as the invoker tag checked in doLoginFail and doLoginSucess.
        MTNLoginLogic.getInstance().login(phoneNumber,
                getModel(verCode, phoneNumber, imsi, MTNLoginRes.LOGIN_TYPE_EVIDENCE), mLoginCallBack);
    }

    /**
     * Forces the key to exactly 16 characters: longer strings are cut, shorter ones are padded
     * with the character whose code equals the pad count, e.g. a 13-character key gets three
     * copies of char 3.
     */
    private String get16String(String string) {
        int length = string.length();
        if (length < 16) {
            int size = 16 - length;
            for (int i = 0; i < size; i++) {
                char c = (char)size;
                string = string + c;
            }
        }
        else {
            string = string.substring(0, 16);
        }
        return string;
    }

    /**
     * The code is AES-encrypted, Base64-encoded and then URL-encoded; uid is the number without
     * its first character, e.g. 08031234567 becomes 8031234567, so the number must not be empty.
     */
    private MTNLoginRes getModel(String checkCode, String phoneNumber, String imsi, int type) {
        MTNLoginRes res = new MTNLoginRes();
        String aesKey = get16String(new String(MTNLoginCache.AES_KEY));//得密钥
        String encheckCode = URLEncoder.encode(enCheckCode(aesKey, checkCode));
        res.checkcode = encheckCode;
        res.sid = imsi;
        res.uid = phoneNumber.substring(1);
        res.type = type;
        return res;

    }

    /**
     * Returns the Base64 ciphertext, or an empty string if encryption throws, which getModel then
     * sends as an empty checkcode.
     */
    private String enCheckCode(String keyStore, String checkCode) {
        String encryptCodeBase64 = "";
        try {

            encryptCodeBase64 = AESUtil
                    .encryptAndEncodeBase64(checkCode, keyStore);

        }
        catch (Exception e) {
            Logger.d("enCheckCode", "Exception  e" + e.toString(), e);
        }
        return encryptCodeBase64;
    }

    /**
     * Starts two independent init requests, passing cVer in both client-version positions. The
     * first stores texts and notifies the caller; the second only parses extra config, yet its
     * failure posts the same messages, so one call can yield two failure messages.
     */
    @Override
    public void doInitSystem(final String cVer, final String sVer, final int from) {
        LoginLogic.getInstance().init(cVer, cVer, sVer,
                new IInitCallback() {

                    @Override
                    public void initSuccess(final Object invoker,
                            final InitResp initResultModel) {
                        Logger.d(TAG, "init system success");
                        // Only a non-empty description replaces mPriceDes, so an earlier value
                        // survives a response that omits it.
                        if ((initResultModel != null)
                                && (!StringUtil.isNullOrEmpty(initResultModel.rbtdescription))) {
                            mPriceDes = initResultModel.rbtdescription;
                        }

                        // Cached so later screens can read share texts, the WAP URL, SMS sender
                        // and tutorial value without another request.
                        if (initResultModel != null) {
                            MTNPreferencesUtil.saveTOSharedString(
                                    SDKRuntime.getContext(), SHARE_DEFAULT_TEXT,
                                    initResultModel.sharerbttext);
                            MTNPreferencesUtil.saveTOSharedString(
                                    SDKRuntime.getContext(), SHARE_TO_FB_TEXT,
                                    initResultModel.sharerbttofbtext);
                            MTNPreferencesUtil
                                    .saveTOSharedString(
                                            SDKRuntime.getContext(),
                                            SHARE_TO_TW_TEXT,
                                            initResultModel.sharerbttotwittertext);
                            MTNPreferencesUtil.saveTOSharedString(
                                    SDKRuntime.getContext(), RECOMMEND_APP_TEXT,
                                    initResultModel.shareclienttext);
                            MTNPreferencesUtil.saveTOSharedString(
                                    SDKRuntime.getContext(), RBT_WAP_URL,
                                    initResultModel.rbtwapurl);
                            MTNPreferencesUtil.saveTOSharedString(
                                    SDKRuntime.getContext(), SMS_SENDER,
                                    initResultModel.smssender);

                            MTNPreferencesUtil.saveTOSharedString(SDKRuntime.getContext(),
                                    TUTORIAL_FLAG, initResultModel.tutorial);

                        }
                        // INIT_FROM_UPDATE and INIT_FROM_START receive the response as payload,
                        // while INIT_FROM_OPEN gets an empty message.
                        if (from == INIT_FROM_UPDATE) {
                            sendMessage(LoginMessageType.SYSTEM_INIT_SETTING_SUCESS,
                                    initResultModel);
                        }
                        else if (from == INIT_FROM_START) {
                            sendMessage(LoginMessageType.SYSTEM_INIT_SUCESS, initResultModel);
                        }
                        else if (from == INIT_FROM_OPEN) {
                            sendEmptyMessage(LoginMessageType.SYSTEM_INIT_OPEN_SUCESS);
                        }
                    }

                    @Override
                    public void initFailure(final Object invoker, final ErrorInfo einfo) {
                        Logger.d(TAG, "init system failure : type "
                                + einfo.errorType + " result : " + einfo.resultCode);
                        if (from == INIT_FROM_UPDATE) {
                            sendMessage(LoginMessageType.SYSTEM_INIT_SETTING_FAILURE,
                                    einfo);
                        }
                        else if (from == INIT_FROM_START) {
                            sendMessage(LoginMessageType.SYSTEM_INIT_FAILURE, einfo);
                        }
                        else if (from == INIT_FROM_OPEN) {
                            sendMessage(LoginMessageType.SYSTEM_INIT_OPEN_FAILURE,
                                    einfo);
                        }
                    }
                });

        LoginLogic.getInstance().initV2(cVer, cVer, sVer,
                new IInitCallbackV2() {

                    @Override
                    public void initSuccess(final Object invoker,
                            final InitRespV2 initResultModel) {
                        Logger.d(TAG,
                                "resultCode" + initResultModel.resultCode);

                        // Success of this request posts no message of its own; the only message it
                        // can cause is the ringback flag sent from JSontoDate.
                        if (null != initResultModel.Configtxt) {
                            Logger.d(TAG,
                                    "length" + initResultModel.Configtxt.length());
                            JSontoDate(initResultModel.Configtxt);

                        }

                    }

                    @Override
                    public void initFailure(final Object invoker, final ErrorInfo einfo) {
                        Logger.d(TAG, "init system failure : type "
                                + einfo.errorType + " result : " + einfo.resultCode);
                        if (from == INIT_FROM_UPDATE) {
                            sendMessage(LoginMessageType.SYSTEM_INIT_SETTING_FAILURE,
                                    einfo);
                        }
                        else if (from == INIT_FROM_START) {
                            sendMessage(LoginMessageType.SYSTEM_INIT_FAILURE, einfo);
                        }
                        else if (from == INIT_FROM_OPEN) {
                            sendMessage(LoginMessageType.SYSTEM_INIT_OPEN_FAILURE,
                                    einfo);
                        }
                    }
                });
    }

    @Override
    public boolean isLogin() {
        return MTNLoginLogic.getInstance().isLogin();
    }

    @Override
    public void logout() {
        // Undoes the analytics user id set at sign-in before clearing the SDK login state.
        GAUtils.setUserId("visit");
        MTNLoginLogic.getInstance().logout();
    }

    /**
     * Reads the share text from the init info stored in the database, not from the preference
     * written in doInitSystem; returns an empty string when either the record or the field is
     * missing.
     */
    @Override
    public String getShareTxt() {
        String text = "";

        InitResp resp = CommonLogic.getInstance().getInitInfoByDB();
        if (resp != null && resp.shareclienttext != null) {
            text = resp.shareclienttext;
        }
        return text;
    }

    @Override
    public void feedback(String content) {
        // Allows one submission at a time: while one is pending, further calls only post FEED_ING.
        // The flag is reset only in the two callbacks, so a callback that never arrives leaves
        // feedback blocked.
        if (isFeedback) {
            sendEmptyMessage(FeedMessageType.FEED_ING);
            return;
        }
        isFeedback = true;
        CommonLogic.getInstance().addSuggestion(TAG, null, content,
                new IAddSuggestionCallback() {

                    @Override
                    public void addSuggestionSuccess(Object invoker) {
                        isFeedback = false;
                        sendEmptyMessage(FeedMessageType.FEED_SUCESS);
                    }

                    @Override
                    public void addSuggestionFailure(Object invoker,
                            ErrorInfo errorInfo) {
                        isFeedback = false;
                        sendMessage(FeedMessageType.FEED_FAILURE, errorInfo);
                    }
                });
    }

    @Override
    public boolean isFeedback() {
        return isFeedback;
    }

    @Override
    public String getPhoneNumber() {
        return MTNLoginLogic.getInstance().getPhoneNumber();
    }

    /**
     * Starts or resumes the update download keyed by versionCode; does nothing while isUpdateApk
     * is set, and shows a toast and returns without setting it when external storage is
     * unavailable.
     */
    @Override
    public void downloadAPk(String downloadUrl, final String versionCode) {
        if (!isUpdateApk) {
            if (!SystemUtil.checkExternalStorage()) {
                ToastUtils.showCustomeToast(SDKRuntime.getContext(),
                        SDKRuntime.getContext().getString(
                                R.string.msg_settings_update_message_sd_broken),
                        Toast.LENGTH_SHORT);
                return;
            }
            // Set before the download is queued; only onConnError, onComplete, onCancel and
            // onPause clear it, so onWait and onFirstProcess leave the download marked busy.
            isUpdateApk = true;
            DownloadStateChangeListener downloadListener = new DownloadStateChangeListener() {

                @Override
                public void onConnError(DownloadItem downloadItem, int errorCode,
                        String errMessage) {
                    isUpdateApk = false;
                    sendEmptyMessage(LoginMessageType.DOWNLOAD_APK_FAILURE);
                }

                @Override
                public void onComplete(DownloadItem downloadItem) {
                    isUpdateApk = false;
                    sendEmptyMessage(LoginMessageType.DOWNLOAD_APK_SUCESS);
                }

                @Override
                public void onFirstProcess(DownloadItem downloadItem) {
                }

                @Override
                public void onCancel(DownloadItem downloadItem) {
                    isUpdateApk = false;
                }

                @Override
                public void onPause(DownloadItem downloadItem) {
                    isUpdateApk = false;
                    sendEmptyMessage(LoginMessageType.DOWNLOAD_APK_PAUSE);
                }

                @Override
                public void onProgress(DownloadItem downloadItem) {
                    // Each progress callback becomes a percentage message through sendProgress.
                    sendProgress(downloadItem);
                }

                @Override
                public void onWait(DownloadItem downloadItem) {

                }

            };
            final String downURL = downloadUrl;

            Logger.d(TAG, "=========downClient====downloadURL:" + downURL);

            // The directory must exist before the manager writes the fixed-name APK into it; every
            // version downloads to the same path.
            String downloadDirPath = getDownLoadPath();
            FileUtil.makeDirsIfNotExist(downloadDirPath);
            String downloadFileNAme = getApkPath();
            DownloadManager downloadManager = DownloadManager.getInstance(SDKRuntime
                    .getContext());
            // Looks up an earlier item for the same version so an interrupted download can resume.
            DownloadItem item = downloadManager.getItemByForeignKey(versionCode);
            // a tiny known size means no usable partial download; start anew
            if (null != item && item.getTotalSize() <= 100) {
                item = null;
            }
            if (item == null) {
                // START is posted only for a fresh download; a resumed one instead reports its
                // current percentage right away.
                sendEmptyMessage(LoginMessageType.DOWNLOAD_APK_START);
                item = new DownloadItem();
                item.setForeignKey(versionCode);
                item.setDownloadPath(downloadFileNAme);
                item.setUrl(downURL);
                downloadManager.addItem(item, downloadListener, null);
            }
            else {
                item.setUrl(downURL);
                sendProgress(item);
                downloadManager.resumeItem(item, downloadListener, null);
            }
        }
    }

    /**
     * Posts the integer percentage, e.g. 2,500,000 of 10,000,000 gives 25; on the resume path the
     * total is above 100, so the divisor is non-zero there.
     */
    private void sendProgress(DownloadItem item) {
        sendMessage(LoginMessageType.DOWNLOAD_APK_PROGRESS,
                (int)(item.getDownloadedSize() * 100 / item.getTotalSize()));
    }

    /**
     * Directory under the external storage root; getApkPath and downloadAPk both build on it.
     */
    private String getDownLoadPath() {
        return Environment.getExternalStorageDirectory().getPath()
                + "/mtn_rbt/install";
    }

    @Override
    public String getApkPath() {
        return getDownLoadPath() + "/" + INSTALL_FILE_NAME;
    }

    @Override
    public boolean getIsShowUpdate() {
        // Any stored value other than REMIND_UPDATE_NOT, including whatever getIntValue returns
        // when nothing was saved, shows the prompt.
        int result = MTNPreferencesUtil.getIntValue(SDKRuntime.getContext(),
                IS_NOT_REMIND_UPDATE);
        if (result == REMIND_UPDATE_NOT) {
            return false;
        }
        return true;
    }

    @Override
    public void setIsShowUpdate(boolean isShow) {
        int result = REMIND_UPDATE_NOT;
        if (isShow) {
            result = REMIND_UPDATE_TRUE;
        }
        MTNPreferencesUtil.saveTOSharedInt(SDKRuntime.getContext(),
                IS_NOT_REMIND_UPDATE, result);
    }

    @Override
    public void pauseDownloadApk() {
        // The item is found by the version stored with setNewUpdateVer, so that value must equal
        // the versionCode given to downloadAPk or nothing is paused; the listener's onPause then
        // clears isUpdateApk.
        String verCode = getNewUpdateVer();
        if (!StringUtil.isNullOrEmpty(verCode)) {
            DownloadManager downloadManager = DownloadManager
                    .getInstance(SDKRuntime.getContext());
            DownloadItem item = downloadManager.getItemByForeignKey(verCode);
            if (item != null) {
                downloadManager.pauseItem(item);
            }
        }
    }

    @Override
    public void setNewUpdateVer(String newUpdateVer) {
        MTNPreferencesUtil.saveTOSharedString(SDKRuntime.getContext(),
                NEW_UPDATE_VERCODE, newUpdateVer);
    }

    @Override
    public String getNewUpdateVer() {
        return MTNPreferencesUtil.getStringValue(SDKRuntime.getContext(),
                NEW_UPDATE_VERCODE);
    }

    @Override
    public boolean isRBTUser() {
        return MTNLoginLogic.getInstance().isRBTUser();
    }

    @Override
    public void setRBTStatus(ServiceTypeEnum typeEnum, boolean isRBTUser) {
        MTNLoginLogic.getInstance().setRBTUser(isRBTUser);
    }

    @Override
    public String getRBTDes() {
        return mPriceDes;
    }

    @Override
    public String getConditions(int type) {
        // Returns appterm for type 1 and rbtterm for type 2 from the database copy of the init
        // info; null for other types or when no init info is stored.
        InitResp resp = CommonLogic.getInstance().getInitInfoByDB();
        if (resp != null) {
            if (TERM_LOGIN_TYPE == type) {
                Logger.i(TAG, "to see agreement TERM_LOGIN_TYPE: "
                        + resp.appterm);
                return resp.appterm;
            }
            else if (TERM_OPEN_TYPE == type) {
                Logger.i(TAG, "to see agreement TERM_OPEN_TYPE: "
                        + resp.rbtterm);
                return resp.rbtterm;
            }
        }
        return null;
    }

    @Override
    public boolean isDownloading() {
        return isUpdateApk;
    }

    @Override
    public String getTutorialUrl() {
        String url = MTNPreferencesUtil.getStringValue(SDKRuntime.getContext(),
                TUTORIAL_FLAG);
        return url;
    }

	@Override
	public void sendCancelLogin() {
		sendEmptyMessage(LoginMessageType.LOGIN_CANCEL);
	}

	@Override
	public String getHistoryNumber() {
		// Prefers the last number that signed in; otherwise falls back to the SIM line number
		// normalised by getValidNumber, so the result is null when neither is available or the
		// line number has another format.
		Context context = SDKRuntime.getContext();
		 String historyNumber = MTNPreferencesUtil.getStringValue(context,HISTROY_LOING_NUMBER);
		 if(StringUtil.isNullOrEmpty(historyNumber)){
			 TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			 String line1Number = tm.getLine1Number();
			 historyNumber = getValidNumber(line1Number);
		 }
		return historyNumber;
	}

	// normalizes a SIM line number to the local "0" + 10-digit form, or null if it doesn't match
	private String getValidNumber(String line1Number) {
		String result = null;
		if(!StringUtil.isNullOrEmpty(line1Number)){
			int len = line1Number.length();
			Pattern p1=Pattern.compile(GIFT_RECHARGSET1);
			Pattern p3=Pattern.compile(GIFT_RECHARGSET2);
			Matcher m1=p1.matcher(line1Number);
			Matcher m3=p3.matcher(line1Number);
			// Example: 8031234567 becomes 08031234567, and +2348031234567 matches the second
			// pattern, keeps its last 10 characters, 8031234567, and also becomes 08031234567.
			if(m1.find()){
	        	result ="0"+line1Number;
	        } else if(m3.find()){
	        	result ="0"+line1Number.substring(len-10,len);
	        }
		}

		return result;
	}

	private void setHistoryNumber(String loginNumber) {
		// Called only from a login success whose response passed the uid and IMSI checks.
		MTNPreferencesUtil.saveTOSharedString(SDKRuntime.getContext(), HISTROY_LOING_NUMBER, loginNumber);
	}
	
	
	/**
	 * Parses config text shaped as a version plus a content object and pushes the values into
	 * LoginCache and ConfigUtil. getString throws when a key is absent, so the first missing key
	 * aborts the rest, e.g. a missing ringbackshowname also skips both URLs and the show key.
	 */
	private void JSontoDate(String string) {
		try {
			JSONObject dataObj = new JSONObject(string);
			String version = dataObj.getString("version");
			Logger.d(TAG, "version" + version);
			LoginCache.getInstance().setmVersion(version);
			
			JSONObject cot = dataObj.getJSONObject("content");
			
			ConfigUtil.getInstance().setRingbackName(cot.getString(RINGBACKSHOWNAME));
						
			// The ringback URL is stored, and SYSTEM_INIT_SUPPORT_RINGBACK posted, only when the
			// URL is non-empty; an empty URL leaves ConfigUtil's earlier URL in place.
			if (!StringUtil.isNullOrEmpty(cot.getString(RINGBACKSHOWURL))){
				Logger.d(TAG, "version" + cot.getString(RINGBACKSHOWURL));
				ConfigUtil.getInstance().setRingbackURL(cot.getString(RINGBACKSHOWURL));
				sendMessage(LoginMessageType.SYSTEM_INIT_SUPPORT_RINGBACK,"true");
			}
						
			ConfigUtil.getInstance().setSetRingbackName(cot.getString(SETRINGBACKSHOWNAME));
						
			if (!StringUtil.isNullOrEmpty(cot.getString(SETRINGBACKSHOWURL))){
				ConfigUtil.getInstance().setSetRingbackURL(cot.getString(SETRINGBACKSHOWURL));
				Logger.d(TAG, "version" + cot.getString(SETRINGBACKSHOWURL));
			}
			
			ConfigUtil.getInstance().setRingbackShowKey(cot.getString(RINGBACKSHOWKEY));
			
			
		} catch (JSONException e) {
			// Parse errors are only logged; no message is posted, and values set before the
			// failing key stay set.
			e.printStackTrace();
			Logger.d(TAG, "JSontoDateerror");
		}

	}
}
