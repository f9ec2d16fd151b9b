package com.huawei.softclient.common.audioplayer.utils;

import com.huawei.ambp.ability.log.Logger;

/**
 * The audio player's log: every line goes to the application log under one tag.
 */
public final class LogUtils {

    private static final String TAG = "AudioPlayer";

    private LogUtils() {
    }

    /**
     * Logs at debug level.
     *
     * @param msg the message
     */
    public static void debug(String msg) {
        Logger.d(TAG, msg);
    }

    /**
     * Logs at error level.
     *
     * @param msg the message
     */
    public static void error(String msg) {
        Logger.e(TAG, msg);
    }

    /**
     * Logs at error level with the cause.
     *
     * @param msg the message
     * @param t the cause
     */
    public static void error(String msg, Throwable t) {
        Logger.e(TAG, msg, t);
    }
}
