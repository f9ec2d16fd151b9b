// Stand-in for httpclientandroidlib (Apache HttpClient 4.x repackaged for Android; not served by any
// registry): the time-out of a connection attempt.
package ch.boye.httpclientandroidlib.conn;

import java.io.InterruptedIOException;

/**
 * A connection could not be made in time.
 */
public class ConnectTimeoutException extends InterruptedIOException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what timed out
     */
    public ConnectTimeoutException(String message) {
        super(message);
    }
}
