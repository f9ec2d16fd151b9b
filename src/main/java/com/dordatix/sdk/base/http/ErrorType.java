package com.dordatix.sdk.base.http;

/**
 * Error type enumeration
 *
 */
public enum ErrorType {

    /**
     * Network connect failure.
     */
    SocketError,

    /**
     * HTTP Error.
     */
    HttpError,

    /**
     * Server Error
     */
    ServerError,

    /**
     * SDK Error
     */
    SdkInnerError,

    /**
     * Illegal input param
     */
    IllegalInputParam,
}
