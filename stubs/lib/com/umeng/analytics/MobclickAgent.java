// Stand-in for the Umeng analytics SDK (an analytics service, not served by any registry): it keeps
// the pages and events it is sent in memory, so a run or a test can read them.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The SDK's entry. Each report is kept as one line, such as "event:play" or "resume:Activity".
 */
public final class MobclickAgent {

    private static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<String>());

    private MobclickAgent() {
    }

    /** Turns the SDK's debug log on or off. */
    public static void setDebugMode(boolean debug) {
    }

    /** Turns crash reporting on. */
    public static void onError(Context context) {
        REPORTS.add("error-reporting");
    }

    /** A page was shown. */
    public static void onResume(Context context) {
        REPORTS.add("resume:" + context.getClass().getName());
    }

    /** A page was left. */
    public static void onPause(Context context) {
        REPORTS.add("pause:" + context.getClass().getName());
    }

    /** An event. */
    public static void onEvent(Context context, String eventId) {
        REPORTS.add("event:" + eventId);
    }

    /** An event with values. */
    public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
        REPORTS.add("event:" + eventId + map);
    }

    /** An event counted the given times. */
    public static void onEvent(Context context, String eventId, int acc) {
        REPORTS.add("event:" + eventId + "x" + acc);
    }

    /** An event with values that took the given milliseconds. */
    public static void onEventDuration(Context context, String eventId, HashMap<String, String> map, long duration) {
        REPORTS.add("event:" + eventId + map + "/" + duration);
    }

    /**
     * @return the reports kept so far, oldest first
     */
    public static List<String> getReports() {
        synchronized (REPORTS) {
            return new ArrayList<String>(REPORTS);
        }
    }
}
