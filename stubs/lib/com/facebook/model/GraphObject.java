// Stand-in for the Facebook Android SDK 3.x: the SDK talks to the Facebook sign-in service, which can't be
// had here. Its session opens as a fixed local user when the code asks for it, and Graph requests answer
// from that user.
package com.facebook.model;

import org.json.JSONObject;

/**
 * A Graph object, over its JSON.
 */
public interface GraphObject {

    /**
     * @return the JSON this object reads
     */
    JSONObject getInnerJSONObject();

    /**
     * @return the property's JSON value (a String, JSONObject, JSONArray...), or null when absent
     */
    Object getProperty(String propertyName);
}
