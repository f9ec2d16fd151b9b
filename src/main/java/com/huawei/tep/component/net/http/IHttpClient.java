package com.huawei.tep.component.net.http;

import java.util.List;

/**
 * Runs HTTP requests with the task class registered for each request class.
 */
public interface IHttpClient {

    /** The queue a request runs in. */
    enum RequestType {
        /** Ordinary requests. */
        COMMON,
        /** Uploads. */
        UPLOAD,
        /** Downloads. */
        DOWNLOAD
    }

    /** Sets the headers sent with every request. */
    void setDefaultHeaders(List<NameValuePair> headers);

    /** Maps a request class to the task class that runs it and its queue. */
    void registerRequest(Class<?> requestClass, Class<?> taskClass, RequestType type);

    /** Runs a request on the calling thread. */
    void runRequest(IHttpRequest request, IHttpCallback callback);

    /**
     * Queues a request.
     *
     * @return the request's id
     */
    int addRequest(IHttpRequest request, IHttpCallback callback);

    /** Cancels a request by id. */
    void cancelRequest(int request);

    /** Pauses a request by id. */
    void pauseRequest(int request);

    /** Resumes a paused request by id. */
    void resumeRequest(int request);

    /** Cancels every request. */
    void cancelAll();
}
