// Stand-in for the Facebook Android SDK 3.x: the SDK talks to the Facebook sign-in service, which can't be
// had here. Its session opens as a fixed local user when the code asks for it, and Graph requests answer
// from that user.
package com.facebook.widget;

import android.os.Bundle;

/**
 * A share dialog of the SDK. The code shows none, so none is ever pending.
 */
public class FacebookDialog {

    /**
     * Told how a dialog ended, through UiLifecycleHelper.onActivityResult.
     */
    public interface Callback {

        /** The dialog failed. */
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        /** The dialog ended. */
        void onComplete(PendingCall pendingCall, Bundle data);
    }

    /**
     * A dialog waiting for its result.
     */
    public static class PendingCall {
    }
}
