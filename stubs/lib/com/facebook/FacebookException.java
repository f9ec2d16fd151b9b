// Stand-in for the Facebook Android SDK 3.x: the SDK talks to the Facebook sign-in service, which can't be
// had here. Its session opens as a fixed local user when the code asks for it, and Graph requests answer
// from that user.
package com.facebook;

/**
 * Base of the SDK's errors.
 */
public class FacebookException extends RuntimeException {
}
