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
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWrapped.onStart(request);
            }
        });
    }

    @Override
    public void onProcess(final IHttpRequest request, final long totalLen, final long currLen) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWrapped.onProcess(request, totalLen, currLen);
            }
        });
    }

    @Override
    public void onResult(final IHttpRequest request, final IResponse response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWrapped.onResult(request, response);
            }
        });
    }

    @Override
    public void onError(final IHttpRequest request, final Throwable e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWrapped.onError(request, e);
            }
        });
    }

    @Override
    public void onFinish(final IHttpRequest request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWrapped.onFinish(request);
            }
        });
    }

    @Override
    public void onPause(final IHttpRequest request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWrapped.onPause(request);
            }
        });
    }

    @Override
    public void onCancel(final IHttpRequest request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWrapped.onCancel(request);
            }
        });
    }
}
