package com.huawei.tep.component.net.http;

/**
 * The response of an HTTP request.
 */
public interface IResponse {

    /** @return the HTTP status code */
    int getResponseCode();

    /** @return the value of a response header, or null when the response has none */
    String getHeaderField(String name);

    /** @return the body, or null when it was not kept in memory (e.g. saved to a file) */
    byte[] getBytes();
}
