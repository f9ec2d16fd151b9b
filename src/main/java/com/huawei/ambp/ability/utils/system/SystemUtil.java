package com.huawei.ambp.ability.utils.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.huawei.ambp.ability.log.Logger;

import java.util.UUID;

/**
 * Facts about the device and the installed application.
 */
public final class SystemUtil {

    private static final String TAG = "SystemUtil";

    private static final String PREFS = "system_util";

    private static final String KEY_DEVICE_ID = "device_id";

    private SystemUtil() {
    }

    /**
     * @return the package info of this application (its versionName among others), or an empty
     *         one when the package manager doesn't know it
     */
    public static PackageInfo getVersionInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "no package info", e);
            return new PackageInfo();
        }
    }

    /**
     * Focuses the edit text and shows the soft keyboard for it.
     */
    public static void openSoftInputFromWindow(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the soft keyboard shown for the edit text.
     */
    public static void hideSoftInputFromWindow(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * @return an id of this device that stays the same between starts: the Android id, or else one
     *         made once and kept in the preferences
     */
    public static String getUIdOfPhone(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && id.length() > 0) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }

    /**
     * @return the screen width in pixels
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @return true when the external storage is mounted and writable
     */
    public static boolean checkExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return the SDK level the device runs
     */
    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
