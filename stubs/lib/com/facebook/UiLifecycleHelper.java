// Stand-in for the Facebook Android SDK 3.x: the SDK talks to the Facebook sign-in service, which can't be
// had here. Its session opens as a fixed local user when the code asks for it, and Graph requests answer
// from that user.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

/**
 * Follows an activity's lifecycle: makes the active session when there is none and tells the
 * activity's callback of its state changes while the activity is resumed.
 */
public class UiLifecycleHelper {

    private final Session.StatusCallback callback;

    /** A helper for the activity, telling the callback of session states. */
    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.callback = callback;
    }

    /** Makes a new (not opened) active session when there is none. */
    public void onCreate(Bundle savedInstanceState, String applicationId) {
        if (Session.getActiveSession() == null) {
            Session.setActiveSession(new Session());
        }
    }

    /** Tells the callback of the active session's state changes from now on. */
    public void onResume() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.addCallback(callback);
        }
    }

    /**
     * Takes a login or dialog result. The local sign-in shows no login screen and the code shows no
     * dialog, so there is none to take.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data,
            FacebookDialog.Callback facebookDialogCallback) {
    }

    /** Nothing to save: the active session lives as long as the process. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** Stops telling the callback of state changes. */
    public void onPause() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.removeCallback(callback);
        }
    }

    /** Nothing to release. */
    public void onDestroy() {
    }
}
