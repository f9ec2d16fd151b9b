// Stand-in for the Umeng analytics SDK (an analytics service; the registry serves only its 6.x
// versions, which lack the onError and onEventDuration the app calls): it writes the pages and
// events it is sent to the Android log while its debug mode is on.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * The SDK's entry. Each report is one log line (tag "MobclickAgent"), such as "event:play" or
 * "resume:Activity", written while the debug mode is on.
 */
public final class MobclickAgent {

    private static volatile boolean sDebug;

    private MobclickAgent() {
    }

    /** Turns the SDK's debug log on or off. */
    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    /** Turns crash reporting on. */
    public static void onError(Context context) {
        report("error-reporting");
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
    public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
        report("event:" + eventId + map);
    }

    /** An event counted the given times. */
    public static void onEvent(Context context, String eventId, int acc) {
        report("event:" + eventId + "x" + acc);
    }

    /** An event with values that took the given milliseconds. */
    public static void onEventDuration(Context context, String eventId, HashMap<String, String> map, long duration) {
        report("event:" + eventId + map + "/" + duration);
    }

    private static void report(String line) {
        if (sDebug) {
            Log.d("MobclickAgent", line);
        }
    }
}
