package com.belravia;

import android.content.Context;

import java.util.HashMap;

/**
 * One analytics platform's tracker: pages, events and transactions reported to it.
 */
public interface IRichMobTrack {

    /** Sets the address of the platform's server. */
    void setServerAddress(String serverAddress);

    /** Turns the platform's own logging on or off. */
    void setLogEnabled(boolean logEnabled);

    /** Turns crash reporting on or off. */
    void setCrashReportEnabled(Context context, boolean enabled);

    /** Sets who hears of detected errors. */
    void setErrorCallback(RichMobErrorListener callBack);

    /** Hands an error log to the platform. */
    void handleErorLog(Context context, Long errorID, boolean updateErrorState);

    /** Turns reporting of pages and events on or off. */
    void setStatisticsEnabled(Context context, boolean statisticsEnabled);

    /** Reports that a page was shown. */
    void onResume(Context context);

    /** Reports that the named page was shown. */
    void onResume(Context context, String pageName);

    /** Reports that a page was left. */
    void onPause(Context context);

    /** Reports an event. */
    void tagEvent(Context context, String eventID);

    /** Reports an event with values. */
    void tagEvent(Context context, String eventID, HashMap<String, String> kv);

    /** Reports an event that took the given time. */
    void tagEvent(Context context, String eventId, int time);

    /** Reports an event with values that took the given time. */
    void tagEvent(Context context, String eventId, HashMap<String, String> kv, int time);

    /** Reports a transaction. */
    void tagTransaction(String transId, String affiliation, Double revenue, Double tax, Double shipping,
            String currencyCode);

    /** Reports one item of a transaction. */
    void tagTransactionItem(String transId, String itemName, String itemCode, String itemCategory, Double price,
            Long quantity, String currencyCode);

    /** Sets the user the reports are about. */
    void setUserId(String userId);

    /** Sets the package name reported with each hit. */
    void setUserPackageName(String userPackageName);
}
