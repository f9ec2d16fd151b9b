package com.huawei.softclient.common.request;

/**
 * A reply could not be read into its model.
 */
public class ParseRespDataException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int mErrorCode;

    /**
     * @param errorCode the error code reported to the request's handler
     */
    public ParseRespDataException(int errorCode) {
        super("Cannot parse the response, error " + errorCode);
        mErrorCode = errorCode;
    }

    /** @return the error code */
    public int getErrorCode() {
        return mErrorCode;
    }
}
