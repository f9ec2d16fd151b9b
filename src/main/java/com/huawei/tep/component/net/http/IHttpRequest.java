package com.huawei.tep.component.net.http;

import java.util.List;

/**
 * An HTTP request as the tasks run it.
 */
public interface IHttpRequest {

    /** @return the id the client gave the request */
    int getRequestID();

    /** Sets the request's id. */
    void setRequestID(int requestID);

    /** @return the URL, absolute or relative to the client's base URL */
    String getRequestUrl();

    /** Sets the URL. */
    void setRequestUrl(String requestUrl);

    /** Sets the method, e.g. "GET". */
    void setRequestMethod(String requestMethod);

    /** @return the method */
    String getRequestMethod();

    /** @return the request headers, or null */
    List<NameValuePair> getRequestProperties();

    /** Sets the request headers. */
    void setRequestProperties(List<NameValuePair> requestProperties);

    /** Adds a request header. */
    void addRequestProperty(String key, String value);

    /** @return the parameters as a query string, or null */
    String getParamsString();

    /** @return the body to send, or null */
    byte[] getBody();

    /** @return whether redirects are followed */
    boolean isFollowRedirects();

    /** @return the connect time-out in ms */
    int getConnectTimeout();

    /** Sets the connect time-out in ms. */
    void setConnectTimeout(int connectTimeout);

    /** @return the read time-out in ms */
    int getReadTimeout();

    /** Sets the read time-out in ms. */
    void setReadTimeout(int readTimeout);

    /** @return the buffer size for reading the response */
    int getSocketBufferSize();

    /** Sets the buffer size for reading the response. */
    void setSocketBufferSize(int bufferSize);

    /** @return whether the request was cancelled */
    boolean isCanceled();

    /** Marks the request cancelled. */
    void setCanceled(boolean isCanceled);

    /** @return the caller's tag */
    Object getTag();

    /** Sets the caller's tag. */
    void setTag(Object o);

    /** @return the kind of connection */
    byte getHttpConnectType();

    /** Sets the kind of connection. */
    void setHttpConnectType(byte type);

    /** @return whether the body is sent gzip-compressed */
    boolean isWriteWithGzip();

    /** @return whether the URL is split into its parts and quoted before it is sent */
    boolean isUseURI();

    /** @return the URL with the parameters appended where the method sends them in the URL */
    String getFullRequestUrl();

    /** @return whether the parameters go into the URL whatever the method */
    boolean isUrlAppendParam();

    /**
     * @return whether an https connection should trust every certificate; HttpRequestTask checks
     *         certificates whatever it says (the SDK sets it false)
     */
    boolean ismIsHttpsTrustAll();
}
