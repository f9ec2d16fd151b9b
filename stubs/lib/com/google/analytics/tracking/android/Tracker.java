// Stand-in for the Google Analytics v3 SDK (an analytics service, not served by any registry): it
// writes the hits it is sent to the Android log while its log level is VERBOSE or INFO.
package com.google.analytics.tracking.android;

import java.util.Map;

/**
 * Sends hits for one tracking id.
 */
public interface Tracker {

    /** Sets a field that every later hit carries; a null value removes it. */
    void set(String key, String value);

    /** Sends a hit. */
    void send(Map<String, String> params);
}
