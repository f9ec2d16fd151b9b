package com.dordatix.sdk.base.http;

/**
 * Error Info entity
 *
 */

public class ErrorInfo {
    /**
     * Error type
     */
    public ErrorType errorType;

    /**
     * Socket error code
     */
    public int socketCode = -1;

    /**
     * HTTP code
     */
    public int httpCode;

    /**
     * Result code
     */
    public int resultCode;

    /**
     * Result description
     */
    public String resultDesc;

    @Override
    public String toString() {
        // socketCode starts at -1, but httpCode and resultCode default to 0, which equals
        // ResultCode.SUCCESS when they are never set.
        return "ErrorInfo [errorType=" + errorType + ", socketCode=" + socketCode + ", httpCode="
                + httpCode + ", resultCode=" + resultCode + ", resultDesc=" + resultDesc + "]";
    }
}
