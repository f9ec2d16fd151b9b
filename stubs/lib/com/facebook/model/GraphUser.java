// Stand-in for the Facebook Android SDK 3.x: the SDK talks to the Facebook sign-in service, which can't be
// had here. Its session opens as a fixed local user when the code asks for it, and Graph requests answer
// from that user.
package com.facebook.model;

/**
 * A user a status update may tag (the code tags none).
 */
public interface GraphUser extends GraphObject {
}
