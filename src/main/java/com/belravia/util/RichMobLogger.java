/*
 * Thin static front for android.util.Log that logs every message under one fixed tag, but only
 * while the shared logEnable flag is true.
 */
package com.belravia.util;

import android.util.Log;

/**
 * RichMob logger
 */
public class RichMobLogger {

    private static final String TAG = "BelraVia";

    /**
     * Starts false, so all four methods stay silent until a caller sets it; each call reads it
     * afresh.
     */
    public static boolean logEnable = false;

    public static void d(String info) {
        if (logEnable) {
            Log.d(TAG, info);
        }
    }

    public static void i(String info) {
        if (logEnable) {
            Log.i(TAG, info);
        }
    }

    public static void w(String info) {
        if (logEnable) {
            Log.w(TAG, info);
        }
    }

    public static void e(String info) {
        if (logEnable) {
            Log.e(TAG, info);
        }
    }
}
