package com.huawei.ambp.ability.http;

/**
 * Base of the HTTP requests of the framework.
 */
public class BaseRequest {

    /** The HTTP methods; {@code toString()} gives the method name. */
    public enum RequestMethod {
        /** HTTP GET. */
        GET
    }
}
