// Stand-in for httpclientandroidlib (Apache HttpClient 4.x repackaged for Android; not served by any
// registry): the proxy host that the HTTP settings keep.
package ch.boye.httpclientandroidlib;

/**
 * A host name, port and scheme.
 */
public final class HttpHost {

    private final String hostName;

    private final int port;

    private final String schemeName;

    /**
     * @param hostname the host name or address
     * @param port the port, or -1 for the scheme's default
     * @param scheme the scheme, e.g. "http"; null means "http"
     */
    public HttpHost(String hostname, int port, String scheme) {
        this.hostName = hostname;
        this.port = port;
        this.schemeName = scheme == null ? "http" : scheme;
    }

    @Override
    public String toString() {
        return schemeName + "://" + hostName + (port < 0 ? "" : ":" + port);
    }
}
