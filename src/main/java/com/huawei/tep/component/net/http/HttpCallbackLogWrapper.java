/*
 * Writes a debug line with the tag and the request's id for start, result, error, finish, pause
 * and cancel, then forwards the stage, so the line is logged before the wrapped callback acts.
 * onProcess, onResponseCode and onResponseHeader are inherited and pass through without logging.
 */
package com.huawei.tep.component.net.http;

import com.huawei.ambp.ability.log.Logger;

/**
 * Logs each stage of a request under a tag, then passes it on.
 */
public class HttpCallbackLogWrapper extends HttpCallbackDecorator {

    private final String mTag;

    /**
     * @param tag the log tag
     * @param callback the callback to wrap
     */
    public HttpCallbackLogWrapper(String tag, IHttpCallback callback) {
        super(callback);
        mTag = tag;
    }

    @Override
    public void onStart(IHttpRequest request) {
        Logger.d(mTag, "onStart " + request.getRequestID());
        super.onStart(request);
    }

    @Override
    public void onResult(IHttpRequest request, IResponse response) {
        Logger.d(mTag, "onResult " + request.getRequestID());
        super.onResult(request, response);
    }

    @Override
    public void onError(IHttpRequest request, Throwable e) {
        // The Throwable is joined through its toString, so the line shows its class and message
        // but no stack trace.
        Logger.d(mTag, "onError " + request.getRequestID() + ": " + e);
        super.onError(request, e);
    }

    @Override
    public void onFinish(IHttpRequest request) {
        Logger.d(mTag, "onFinish " + request.getRequestID());
        super.onFinish(request);
    }

    @Override
    public void onPause(IHttpRequest request) {
        Logger.d(mTag, "onPause " + request.getRequestID());
        super.onPause(request);
    }

    @Override
    public void onCancel(IHttpRequest request) {
        Logger.d(mTag, "onCancel " + request.getRequestID());
        super.onCancel(request);
    }
}
