package com.huawei.tep.component.net.http;

import android.os.Handler;

/**
 * Delivers the stages of a request through a Handler (the main thread's), in order. onResponseCode
 * and onResponseHeader steer the running task, so they are answered on the task's thread.
 */
public class MainThreadHttpCallback extends HttpCallbackDecorator {

    private final Handler mHandler;

    /**
     * @param handler the handler of the thread that gets the callbacks
     * @param callback the callback to wrap
     */
    public MainThreadHttpCallback(Handler handler, IHttpCallback callback) {
        super(callback);
        mHandler = handler;
    }

    @Override
    public void onStart(final IHttpRequest request) {
        mHandler.post(() -> mWrapped.onStart(request));
    }

    @Override
    public void onProcess(final IHttpRequest request, final long totalLen, final long currLen) {
        mHandler.post(() -> mWrapped.onProcess(request, totalLen, currLen));
    }

    @Override
    public void onResult(final IHttpRequest request, final IResponse response) {
        mHandler.post(() -> mWrapped.onResult(request, response));
    }

    @Override
    public void onError(final IHttpRequest request, final Throwable e) {
        mHandler.post(() -> mWrapped.onError(request, e));
    }

    @Override
    public void onFinish(final IHttpRequest request) {
        mHandler.post(() -> mWrapped.onFinish(request));
    }

    @Override
    public void onPause(final IHttpRequest request) {
        mHandler.post(() -> mWrapped.onPause(request));
    }

    @Override
    public void onCancel(final IHttpRequest request) {
        mHandler.post(() -> mWrapped.onCancel(request));
    }
}
