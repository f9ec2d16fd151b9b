// Stand-in for httpclientandroidlib (Apache HttpClient 4.x repackaged for Android; not served by any
// registry): a host refused the connection.
package ch.boye.httpclientandroidlib.conn;

import java.net.ConnectException;

/**
 * The connection to a host was refused.
 */
public class HttpHostConnectException extends ConnectException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message which host refused
     */
    public HttpHostConnectException(String message) {
        super(message);
    }
}
