// Stand-in for the MobileAgent analytics SDK (an analytics service, not served by any registry): it
// writes the pages and events it is sent to the Android log while its log is on.
package com.mobileagent.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * The SDK's entry. Each report is one log line (tag "MobileAgent"), such as "event:play" or
 * "resume:Activity", written while the log and the reporting of pages and events are on.
 */
public final class MobileAgent {

    private static String sServerAddress;

    private static volatile boolean sStatisticEnabled = true;

    private static volatile boolean sPrintLog;

    private MobileAgent() {
    }

    /** Sets the SDK's server. */
    public static void setServerAddress(String url) {
        sServerAddress = url;
    }

    /** Turns the SDK's log on or off. */
    public static void setPrintLogEnabled(boolean enabled) {
        sPrintLog = enabled;
    }

    /** Turns crash reporting on, with a callback for detected errors. */
    public static void onError(Context context, MobileAgentErrorCallback callback) {
        report("error-reporting:" + sServerAddress);
    }

    /** Hands an error log to the SDK. */
    public static void handleErrorLog(Context context, Long errorId, boolean updateErrorState) {
        report("error-log:" + errorId);
    }

    /** Turns reporting of pages and events on or off. */
    public static void setStatisticFunctionEnable(Context context, boolean enabled) {
        sStatisticEnabled = enabled;
    }

    /** A page was shown. */
    public static void onResume(Context context) {
        report("resume:" + context.getClass().getName());
    }

    /** A page was left. */
    public static void onPause(Context context) {
        report("pause:" + context.getClass().getName());
    }

    /** An event. */
    public static void onEvent(Context context, String eventId) {
        report("event:" + eventId);
    }

    /** An event with values. */
    public static void onEvent(Context context, String eventId, HashMap<String, String> kv) {
        report("event:" + eventId + kv);
    }

    /** An event that took the given seconds. */
    public static void onEvent(Context context, String eventId, int duration) {
        report("event:" + eventId + "/" + duration);
    }

    /** An event with values that took the given seconds. */
    public static void onEvent(Context context, String eventId, HashMap<String, String> kv, int duration) {
        report("event:" + eventId + kv + "/" + duration);
    }

    private static void report(String line) {
        if (sStatisticEnabled && sPrintLog) {
            Log.d("MobileAgent", line);
        }
    }
}
