// Stand-in for the Facebook Android SDK 3.x: the SDK talks to the Facebook sign-in service, which can't be
// had here. Its session opens as a fixed local user when the code asks for it, and Graph requests answer
// from that user.
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A sign-in of the local user ({@link Request#LOCAL_USER_ID}). It opens only when the code asks
 * (openForRead, openActiveSession), with the read permission "public_profile"; more permissions are
 * granted on request. Each state change is told to the session's callbacks on the main thread, after
 * the call that made it has returned, as the SDK does once its login screen is done.
 */
public class Session {

    private static volatile Session activeSession;

    private final List<StatusCallback> callbacks = new CopyOnWriteArrayList<StatusCallback>();

    private final List<String> permissions = new CopyOnWriteArrayList<String>();

    private volatile SessionState state = SessionState.CREATED;

    Session() {
    }

    /**
     * @return the session the app works with, or null when none was made yet
     */
    public static Session getActiveSession() {
        return activeSession;
    }

    static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Makes a new active session and opens it for read. Without the login UI the local user, who
     * has no cached token, can't be signed in: then nothing changes and null is returned.
     *
     * @return the new active session, or null
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
            StatusCallback callback) {
        if (!allowLoginUI) {
            return null;
        }
        Session session = new Session();
        activeSession = session;
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    /**
     * Signs the local user in with the read permission and tells the callbacks OPENED.
     *
     * @throws UnsupportedOperationException when the session was opened or closed before
     */
    public void openForRead(OpenRequest openRequest) {
        if (state != SessionState.CREATED) {
            throw new UnsupportedOperationException("Session: the session was opened or closed before.");
        }
        addCallback(openRequest.callback);
        permissions.add("public_profile");
        changeState(SessionState.OPENED);
    }

    /**
     * Grants the permissions and tells the callbacks OPENED_TOKEN_UPDATED.
     *
     * @throws UnsupportedOperationException when the session is not open
     */
    public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        if (!isOpened()) {
            throw new UnsupportedOperationException("Session: the session is not open.");
        }
        for (String permission : newPermissionsRequest.permissions) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
        changeState(SessionState.OPENED_TOKEN_UPDATED);
    }

    /**
     * @return the permissions granted, none when the session is not open
     */
    public List<String> getPermissions() {
        return Collections.unmodifiableList(new ArrayList<String>(permissions));
    }

    /**
     * @return whether the local user is signed in
     */
    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    /**
     * @return whether the session was closed
     */
    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    /**
     * Signs out: clears the permissions and tells the callbacks CLOSED. It stays the active session.
     */
    public void closeAndClearTokenInformation() {
        permissions.clear();
        changeState(SessionState.CLOSED);
    }

    void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /** Sets the state and posts it to the callbacks registered now. */
    private void changeState(final SessionState newState) {
        state = newState;
        Handler main = new Handler(Looper.getMainLooper());
        for (final StatusCallback callback : callbacks) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.call(Session.this, newState, null);
                }
            });
        }
    }

    /**
     * What opening a session needs: the activity and the callback to tell.
     */
    public static final class OpenRequest {

        private StatusCallback callback;

        /** An open request made from the activity. */
        public OpenRequest(Activity activity) {
        }

        /**
         * @return this request, which will tell the callback of the session's states
         */
        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    /**
     * The permissions asked for beyond those the session has.
     */
    public static final class NewPermissionsRequest {

        private final List<String> permissions;

        /** Asks for the permissions from the activity. */
        public NewPermissionsRequest(Activity activity, String... permissions) {
            this.permissions = Arrays.asList(permissions);
        }
    }

    /**
     * Told of each state change of a session.
     */
    public interface StatusCallback {

        /** The session is now in the state; the exception says why a sign-in failed, else null. */
        void call(Session session, SessionState state, Exception exception);
    }
}
