/*
 * Sets up the process at start. It publishes itself as a static instance, loads config, configures
 * logging, initialises the SDK runtime and the common context with the database facade and HTTP
 * and download task managers. It also installs a default uncaught-exception handler, starts
 * analytics and pinyin, and rescans contacts on every contacts change. Two static helpers store
 * the ringback phone number in shared preferences in encrypted, Base64 and URL-encoded form, and
 * read it back still in that form.
 */
package com.quaronia.mtn.ui;

import android.app.Application;
import android.database.ContentObserver;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;

import com.dordatix.sdk.GAUtils;
import com.dordatix.sdk.SDKRuntime;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.encode.AESUtil;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.softclient.common.global.Context;
import com.huawei.tep.component.task.TaskManager;
import com.velretro.rbt.login.cache.MTNPreferencesUtil;
import com.quaronia.mtn.util.ConfigUtil;
import com.quaronia.mtn.util.LocalContactUtils;
import com.quaronia.mtn.util.PinyinUtil;
import com.quaronia.mtn.util.UEHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用Application类
 */
public class RBTApplication extends Application {

    /**
     * static ringback phone number to preference
     */
    private static final String RINGBACK_PHONE_NUMBER = "ringback_phone_number";

    /**
     * logcat tag
     */
    private static final String TAG = "RBTApplication";

    /**
     * instance
     */
    private static RBTApplication instance;

    /**
     * ueHandler
     */
    private UEHandler ueHandler;

    /**
     * getInstance
     * @return ApplicationInstance
     */
    public static RBTApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: RBTDatabaseFacade.getInstance, called during Context.init, uses
        // RBTApplication.getInstance() as its context.
        instance = this;
        // Loaded before prepareLog because logging settings come from ConfigUtil.
        ConfigUtil.getInstance().loadConfig(getApplicationContext());
        prepareLog();

        List<String> tablePathLst = new ArrayList<String>();
        // Passed by class name string, so the name must match that class's fully qualified name.
        tablePathLst.add("com.quaronia.mtn.logic.player.database.PlayHistoryCacheTableInfo");
        SDKRuntime.init(this, tablePathLst);
        // 公共组件初始化
        Context.init(this, RBTDatabaseFacade.getInstance());
        Context.getInstance().setHttpTaskManager(new TaskManager(5));
        Context.getInstance().setDownloadTaskManager(new TaskManager(1));

        // 系统异常捕获句柄
        ueHandler = new UEHandler();
        Thread.setDefaultUncaughtExceptionHandler(ueHandler);
        // for GA
        GAUtils.initGA();

        PinyinUtil.init(this);

        // The Handler is created on the thread running onCreate, so onChange runs there. Passing
        // true also reports changes to descendant URIs, and each change triggers a full reScan.
        getInstance().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        LocalContactUtils.getInstance().reScan();
                    }
                });
    }

    /**
     * prepareLog
     */
    private void prepareLog() {
        Logger.setLogable(ConfigUtil.getInstance().isWriteLog());
        String logPath = ConfigUtil.getInstance().getLogPath();
        if (!StringUtil.isNullOrEmpty(logPath)) {
            // logPath is appended directly to the external storage root, so it needs a leading
            // separator; for example, a root of /sdcard and "/log" give /sdcard/log.
            Logger.setLogCommonDir(new StringBuilder(
                    Environment.getExternalStorageDirectory().getPath()).append(logPath).toString());
        }
        Logger.setLogLevel(ConfigUtil.getInstance().getLogLevel());
    }

    /**
     * setRingbackPhoneNumber
     * @param phoneNumber String
     */
    public static void setRingbackPhoneNumber(String phoneNumber) {
        String aesKey = ConfigUtil.getInstance().getRingbackShowKey();
        Logger.d(TAG, "setRingbackPhoneNumber()");
        // The configured key is padded with doPKCS5Padding before encryption, and the result is
        // Base64 text.
        String number = AESUtil.encryptAndEncodeBase64(phoneNumber, AESUtil.doPKCS5Padding(aesKey));
        try {
            // URL-encoding turns Base64's '+', '/' and '=' into percent escapes. UTF-8 is a
            // required charset, so the catch is not expected to run; if it did, the unencoded
            // Base64 would be stored.
            number = URLEncoder.encode(number, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "URL Encoder exception:" + e.getMessage());
        }
        // Uses SDKRuntime's context, so SDKRuntime.init in onCreate must have run first.
        MTNPreferencesUtil.saveTOSharedString(SDKRuntime.getContext(), RINGBACK_PHONE_NUMBER, number);
    }

    /**
     * getRingbackPhoneNumber
     * @return String
     */
    public static String getRingbackPhoneNumber() {
        // Returns the value exactly as saved, still encrypted and URL-encoded.
        return MTNPreferencesUtil.getStringValue(SDKRuntime.getContext(), RINGBACK_PHONE_NUMBER);
    }
}
