package com.velretro.rbt.login.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application's own preferences: flags and texts kept between starts.
 */
public final class MTNPreferencesUtil {

    private static final String PREFS_NAME = "mtn_preferences";

    private MTNPreferencesUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the text kept under the key, or "" when none is
     */
    public static String getStringValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /** Keeps a text under the key. */
    public static void saveTOSharedString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * @return the number kept under the key, or 0 when none is
     */
    public static int getIntValue(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    /** Keeps a number under the key. */
    public static void saveTOSharedInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    /**
     * @return the flag kept under the key, or false when none is
     */
    public static boolean getBooleanValue(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /** Keeps a flag under the key. */
    public static void saveTOSharedBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
