// Stand-in for the Facebook Android SDK 3.x: the SDK talks to the Facebook sign-in service, which can't be
// had here. Its session opens as a fixed local user when the code asks for it, and Graph requests answer
// from that user.
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

/**
 * The answer to a Graph request: a graph object, or an error.
 */
public class Response {

    private final GraphObject graphObject;

    private final FacebookRequestError error;

    Response(final JSONObject json, FacebookRequestError error) {
        this.error = error;
        this.graphObject = json == null ? null : new GraphObject() {
            @Override
            public JSONObject getInnerJSONObject() {
                return json;
            }

            @Override
            public Object getProperty(String propertyName) {
                return json.opt(propertyName);
            }

            @Override
            public String toString() {
                return json.toString();
            }
        };
    }

    /**
     * @return the answer, null when the request failed
     */
    public GraphObject getGraphObject() {
        return graphObject;
    }

    /**
     * @return the error, null when the request succeeded
     */
    public FacebookRequestError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + graphObject + ", error: " + error + "}";
    }
}
