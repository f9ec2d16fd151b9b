// Stand-in for the Google Analytics v3 SDK (an analytics service, not served by any registry): it
// writes the hits it is sent to the Android log while its log level is VERBOSE or INFO.
package com.google.analytics.tracking.android;

/**
 * The SDK's log.
 */
public interface Logger {

    /** How much the SDK logs. */
    enum LogLevel {
        VERBOSE, INFO, WARNING, ERROR
    }

    /** Sets how much the SDK logs. */
    void setLogLevel(LogLevel level);
}
