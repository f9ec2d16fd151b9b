// Stand-in for the Google Analytics v3 SDK (an analytics service, not served by any registry): it
// writes the hits it is sent to the Android log while its log level is VERBOSE or INFO.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry: one tracker per tracking id. Every hit sent through any tracker, with the fields
 * set on the tracker, is written to the log (tag "GAV3") while the log level is VERBOSE or INFO.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();

    private volatile Logger.LogLevel mLogLevel = Logger.LogLevel.WARNING;

    private final Logger mLogger = new Logger() {
        @Override
        public void setLogLevel(Logger.LogLevel level) {
            mLogLevel = level;
        }
    };

    private GoogleAnalytics() {
    }

    /**
     * @return the only instance
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * @return the tracker of the tracking id
     */
    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = mTrackers.get(trackingId);
        if (tracker == null) {
            tracker = new LocalTracker(trackingId);
            mTrackers.put(trackingId, tracker);
        }
        return tracker;
    }

    /**
     * @return the SDK's log
     */
    public Logger getLogger() {
        return mLogger;
    }

    /** A tracker that logs what it sends. */
    private final class LocalTracker implements Tracker {

        private final Map<String, String> mFields = new HashMap<String, String>();

        LocalTracker(String trackingId) {
            mFields.put("&tid", trackingId);
        }

        @Override
        public synchronized void set(String key, String value) {
            if (value == null) {
                mFields.remove(key);
            } else {
                mFields.put(key, value);
            }
        }

        @Override
        public synchronized void send(Map<String, String> params) {
            Map<String, String> hit = new HashMap<String, String>(mFields);
            hit.putAll(params);
            if (mLogLevel.compareTo(Logger.LogLevel.INFO) <= 0) {
                Log.i("GAV3", "Sending hit " + hit);
            }
        }
    }
}
