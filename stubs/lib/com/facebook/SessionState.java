// Stand-in for the Facebook Android SDK 3.x: the SDK talks to the Facebook sign-in service, which can't be
// had here. Its session opens as a fixed local user when the code asks for it, and Graph requests answer
// from that user.
package com.facebook;

/**
 * The states a session goes through.
 */
public enum SessionState {
    /** Made, not opened yet. */
    CREATED,
    /** Opened: the user is signed in. */
    OPENED,
    /** Still open, with new permissions. */
    OPENED_TOKEN_UPDATED,
    /** The sign-in failed. */
    CLOSED_LOGIN_FAILED,
    /** Closed and its token cleared. */
    CLOSED
}
