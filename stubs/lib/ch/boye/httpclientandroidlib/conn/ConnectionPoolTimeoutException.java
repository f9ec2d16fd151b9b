// Stand-in for httpclientandroidlib (Apache HttpClient 4.x repackaged for Android; not served by any
// registry): no pooled connection became free in time.
package ch.boye.httpclientandroidlib.conn;

/**
 * No connection of the pool became free in time.
 */
public class ConnectionPoolTimeoutException extends ConnectTimeoutException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what timed out
     */
    public ConnectionPoolTimeoutException(String message) {
        super(message);
    }
}
