// Stand-in for the Google Analytics v3 SDK (an analytics service, not served by any registry): it
// writes the hits it is sent to the Android log while its log level is VERBOSE or INFO.
package com.google.analytics.tracking.android;

/**
 * Names of hit fields.
 */
public final class Fields {

    private Fields() {
    }

    /**
     * @return the field name of the custom dimension with the given index
     */
    public static String customDimension(int index) {
        return "&cd" + index;
    }
}
