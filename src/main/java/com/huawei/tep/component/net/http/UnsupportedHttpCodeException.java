package com.huawei.tep.component.net.http;

/**
 * The server answered with an HTTP status code the callback does not accept.
 */
public class UnsupportedHttpCodeException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int mHttpCode;

    /**
     * @param httpCode the status code
     */
    public UnsupportedHttpCodeException(int httpCode) {
        super("Unsupported HTTP code: " + httpCode);
        mHttpCode = httpCode;
    }

    /** @return the status code */
    public int getHttpCode() {
        return mHttpCode;
    }
}
