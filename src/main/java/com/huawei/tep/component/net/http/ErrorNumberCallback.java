package com.huawei.tep.component.net.http;

import com.huawei.ambp.ability.log.Logger;

/**
 * Wraps an {@link IErrorNumberCallback}: every stage reaches it unchanged, and each error is logged
 * with the request's id first.
 */
public class ErrorNumberCallback extends HttpCallbackDecorator {

    private static final String TAG = "ErrorNumberCallback";

    /**
     * @param callback the callback to wrap
     */
    public ErrorNumberCallback(IHttpCallback callback) {
        super(callback);
    }

    @Override
    public void onError(IHttpRequest request, Throwable e) {
        Logger.w(TAG, "request " + request.getRequestID() + " failed: " + e);
        super.onError(request, e);
    }
}
