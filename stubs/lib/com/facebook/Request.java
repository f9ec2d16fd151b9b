// Stand-in for the Facebook Android SDK 3.x: the SDK talks to the Facebook sign-in service, which can't be
// had here. Its session opens as a fixed local user when the code asks for it, and Graph requests answer
// from that user.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphPlace;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A Graph request, answered from the local user: "me" gives the user with the fields the "fields"
 * parameter names (id, name, picture as {"data": {"url": ...}}; id and name when it names none), and
 * "me/friends" gives {"data": []}, as the local user has no friends. A status update is kept in
 * {@link #getStatusUpdates()} and answers {"id": ...}; it needs the "publish_actions" permission.
 * Every request needs the open active session; otherwise, and for any other path, the answer is an
 * error.
 */
public class Request {

    /** The id of the local user the session signs in as. */
    public static final String LOCAL_USER_ID = "100000000000001";

    /** The name of the local user. */
    public static final String LOCAL_USER_NAME = "Local User";

    private static final List<String> STATUS_UPDATES = new ArrayList<String>();

    private final Session session;

    private final String graphPath;

    private final boolean post;

    private Bundle parameters = new Bundle();

    Callback callback;

    private Request(Session session, String graphPath, boolean post, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.post = post;
        this.callback = callback;
    }

    /**
     * @return a request that reads the object or list at the path, such as "me" or "me/friends"
     */
    public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
        return new Request(session, graphPath, false, callback);
    }

    /**
     * @return a request that posts the message to the user's feed (place and tags are not kept)
     */
    public static Request newStatusUpdateRequest(Session session, String message, GraphPlace place,
            List<GraphUser> tags, Callback callback) {
        Request request = new Request(session, "me/feed", true, callback);
        request.parameters.putString("message", message);
        return request;
    }

    /**
     * @return the status updates posted so far, oldest first
     */
    public static List<String> getStatusUpdates() {
        synchronized (STATUS_UPDATES) {
            return new ArrayList<String>(STATUS_UPDATES);
        }
    }

    /**
     * @return the URL of the picture of the user with the id
     */
    public static String pictureUrl(String id) {
        return "https://graph.facebook.com/" + id + "/picture?type=normal&width=100&height=100";
    }

    /**
     * @return the request's parameters (the same bundle the request sends)
     */
    public Bundle getParameters() {
        return parameters;
    }

    /** Replaces the request's parameters. */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Sets what is told of the answer. */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Answers the request from the local user. */
    Response answer() {
        try {
            if (session == null || !session.isOpened()) {
                return error("An active access token must be used to query information about the current user.");
            }
            if (!post && "me".equals(graphPath)) {
                return new Response(user(LOCAL_USER_ID, LOCAL_USER_NAME), null);
            }
            if (!post && "me/friends".equals(graphPath)) {
                return new Response(new JSONObject().put("data", new JSONArray()), null);
            }
            if (post && "me/feed".equals(graphPath)) {
                if (!session.getPermissions().contains("publish_actions")) {
                    return error("(#200) The user hasn't authorized the application to perform this action");
                }
                synchronized (STATUS_UPDATES) {
                    STATUS_UPDATES.add(parameters.getString("message"));
                    return new Response(new JSONObject().put("id", LOCAL_USER_ID + "_" + STATUS_UPDATES.size()), null);
                }
            }
            return error("Unknown path components: /" + graphPath);
        } catch (JSONException e) {
            return error(e.toString());
        }
    }

    /** The user's fields that the "fields" parameter names. */
    private JSONObject user(String id, String name) throws JSONException {
        JSONObject user = new JSONObject();
        for (String field : parameters.getString("fields", "id,name").split(",")) {
            String key = field.trim().split("[.(]")[0];
            if ("id".equals(key)) {
                user.put("id", id);
            } else if ("name".equals(key)) {
                user.put("name", name);
            } else if ("picture".equals(key)) {
                user.put("picture", new JSONObject().put("data", new JSONObject().put("url", pictureUrl(id))));
            }
        }
        return user;
    }

    private static Response error(String message) {
        return new Response(null, new FacebookRequestError(message));
    }

    /**
     * Told of a request's answer, on the main thread.
     */
    public interface Callback {

        /** The request was answered. */
        void onCompleted(Response response);
    }
}
