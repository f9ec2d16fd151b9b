package com.huawei.tep.component.net.http;

/**
 * The stages of one HTTP request as its task runs it: onStart, then onResponseCode, onResponseHeader,
 * onProcess (transfers) and onResult, or onError, onPause or onCancel; onFinish always ends it.
 */
public interface IHttpCallback {

    /** The task starts the request. */
    void onStart(IHttpRequest request);

    /** Part of a transfer is done: currLen of totalLen bytes. */
    void onProcess(IHttpRequest request, long totalLen, long currLen);

    /**
     * The status line arrived.
     *
     * @throws UnsupportedHttpCodeException when the code is not one the callback accepts; the task
     *             then ends with onError
     */
    void onResponseCode(IHttpRequest request, IResponse response) throws UnsupportedHttpCodeException;

    /**
     * The headers arrived.
     *
     * @return false to stop the request without reading the body
     * @throws InterruptedException when the request is to be cancelled
     */
    boolean onResponseHeader(IHttpRequest request, IResponse response) throws InterruptedException;

    /** The whole response was read. */
    void onResult(IHttpRequest request, IResponse response);

    /** The request failed. */
    void onError(IHttpRequest request, Throwable e);

    /** The task ended, whatever the outcome. */
    void onFinish(IHttpRequest request);

    /** The task was paused. */
    void onPause(IHttpRequest request);

    /** The task was cancelled. */
    void onCancel(IHttpRequest request);
}
