// Stand-in for the Google Analytics v3 SDK (an analytics service, not served by any registry): it
// writes the hits it is sent to the Android log while its log level is VERBOSE or INFO.
package com.google.analytics.tracking.android;

/**
 * Dispatches queued hits; here it only remembers the dispatch period.
 */
public final class GAServiceManager {

    private static final GAServiceManager INSTANCE = new GAServiceManager();

    private int mDispatchPeriod;

    private GAServiceManager() {
    }

    /**
     * @return the only instance
     */
    public static GAServiceManager getInstance() {
        return INSTANCE;
    }

    /** Sets how often queued hits are dispatched. */
    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        mDispatchPeriod = dispatchPeriodInSeconds;
    }
}
