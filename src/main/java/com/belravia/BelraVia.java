package com.belravia;

import android.app.Activity;
import android.content.Context;

import com.belravia.mobadapter.GoogleTracker;
import com.belravia.mobadapter.MobileAgentTracker;
import com.belravia.mobadapter.SimpleBelraVia;
import com.belravia.mobadapter.UMengTracker;

import java.util.HashMap;

/**
 * The analytics facade: forwards every report to the tracker of the platform chosen with
 * {@link #setBelraViaPlatform}. Until a platform is chosen, reports go nowhere.
 */
public final class BelraVia {

    private static IRichMobTrack sTracker = new SimpleBelraVia();

    private BelraVia() {
    }

    /**
     * Chooses the platform the reports go to.
     *
     * @param appKey the application's key on that platform
     */
    public static void setBelraViaPlatform(Context context, RichMobPlatform platform, String appKey) {
        switch (platform) {
            case RichMobPlatFormGoogle:
                sTracker = new GoogleTracker(context, appKey);
                break;
            case RichMobPlatFormMobileAgent:
                sTracker = new MobileAgentTracker();
                break;
            default:
                sTracker = new UMengTracker();
                break;
        }
    }

    /** Turns the platform's logging on or off. */
    public static void setLogEnabled(boolean logEnabled) {
        sTracker.setLogEnabled(logEnabled);
    }

    /** Turns reporting of pages and events on or off. */
    public static void setStatisticsEnabled(Context context, boolean enabled) {
        sTracker.setStatisticsEnabled(context, enabled);
    }

    /** Turns crash reporting on or off. */
    public static void setCrashReportEnabled(Context context, boolean enabled) {
        sTracker.setCrashReportEnabled(context, enabled);
    }

    /** Reports that the activity was shown. */
    public static void onResume(Activity activity) {
        sTracker.onResume(activity);
    }

    /** Reports that the activity was shown under a page name. */
    public static void onResume(Activity activity, String pageName) {
        sTracker.onResume(activity, pageName);
    }

    /** Reports that the activity was left. */
    public static void onPause(Activity activity) {
        sTracker.onPause(activity);
    }

    /** Reports an event. */
    public static void tagEvent(Context context, String eventId) {
        sTracker.tagEvent(context, eventId);
    }

    /** Reports an event with values. */
    public static void tagEvent(Context context, String eventId, HashMap<String, String> kv) {
        sTracker.tagEvent(context, eventId, kv);
    }

    /** Reports one item of a transaction. */
    public static void tagTransactionItem(String transId, String itemName, String itemCode, String itemCategory,
            Double price, Long quantity, String currencyCode) {
        sTracker.tagTransactionItem(transId, itemName, itemCode, itemCategory, price, quantity, currencyCode);
    }

    /** Sets the user the reports are about. */
    public static void setUserId(String userId) {
        sTracker.setUserId(userId);
    }
}
