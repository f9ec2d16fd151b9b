// Stand-in for the MobileAgent analytics SDK (an analytics service, not served by any registry).
package com.mobileagent.android;

/**
 * Hears of the errors the SDK detects.
 */
public interface MobileAgentErrorCallback {

    /** An error was detected. */
    void onErrorDetected(long errorId, String sig);
}
