// Stand-in for the Google Analytics v3 SDK (an analytics service, not served by any registry): it
// writes the hits it is sent to the Android log while its log level is VERBOSE or INFO.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the fields of one hit.
 */
public final class MapBuilder {

    private final Map<String, String> mMap = new HashMap<String, String>();

    private MapBuilder(String hitType) {
        mMap.put("&t", hitType);
    }

    private MapBuilder put(String key, Object value) {
        if (value != null) {
            mMap.put(key, String.valueOf(value));
        }
        return this;
    }

    /** A screen view. */
    public static MapBuilder createAppView() {
        return new MapBuilder("appview");
    }

    /** An event. */
    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder("event").put("&ec", category).put("&ea", action).put("&el", label).put("&ev", value);
    }

    /** A timing. */
    public static MapBuilder createTiming(String category, Long intervalInMilliseconds, String name, String label) {
        return new MapBuilder("timing").put("&utc", category).put("&utt", intervalInMilliseconds).put("&utv", name)
                .put("&utl", label);
    }

    /** A transaction. */
    public static MapBuilder createTransaction(String transactionId, String affiliation, Double revenue, Double tax,
            Double shipping, String currencyCode) {
        return new MapBuilder("transaction").put("&ti", transactionId).put("&ta", affiliation).put("&tr", revenue)
                .put("&tt", tax).put("&ts", shipping).put("&cu", currencyCode);
    }

    /** One item of a transaction. */
    public static MapBuilder createItem(String transactionId, String name, String sku, String category, Double price,
            Long quantity, String currencyCode) {
        return new MapBuilder("item").put("&ti", transactionId).put("&in", name).put("&ic", sku).put("&iv", category)
                .put("&ip", price).put("&iq", quantity).put("&cu", currencyCode);
    }

    /** An exception. */
    public static MapBuilder createException(String exceptionDescription, Boolean fatal) {
        return new MapBuilder("exception").put("&exd", exceptionDescription).put("&exf", fatal);
    }

    /**
     * @return the fields of the hit
     */
    public Map<String, String> build() {
        return new HashMap<String, String>(mMap);
    }
}
