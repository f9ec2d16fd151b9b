/*
 * Forwards each of the nine IHttpCallback stages unchanged to one wrapped callback, returning its
 * result and letting its exceptions through. A subclass overrides only the stages it changes, does
 * its own work and calls super so the stage still reaches the wrapped callback. Decorators can be
 * nested, so a stage passes through each layer, outermost first.
 */
package com.huawei.tep.component.net.http;

/**
 * Passes every stage on to the wrapped callback; the decorators that the client and the service put
 * around a callback override the stages they change.
 */
abstract class HttpCallbackDecorator implements IHttpCallback {

    /**
     * Every stage ends here; it is set once in the constructor and never null-checked, so a null
     * callback fails at the first stage.
     */
    protected final IHttpCallback mWrapped;

    HttpCallbackDecorator(IHttpCallback callback) {
        mWrapped = callback;
    }

    @Override
    public void onStart(IHttpRequest request) {
        mWrapped.onStart(request);
    }

    @Override
    public void onProcess(IHttpRequest request, long totalLen, long currLen) {
        mWrapped.onProcess(request, totalLen, currLen);
    }

    @Override
    public void onResponseCode(IHttpRequest request, IResponse response) throws UnsupportedHttpCodeException {
        mWrapped.onResponseCode(request, response);
    }

    @Override
    public boolean onResponseHeader(IHttpRequest request, IResponse response) throws InterruptedException {
        // The wrapped callback's false is returned as it is, so the task stops without reading the
        // body.
        return mWrapped.onResponseHeader(request, response);
    }

    @Override
    public void onResult(IHttpRequest request, IResponse response) {
        mWrapped.onResult(request, response);
    }

    @Override
    public void onError(IHttpRequest request, Throwable e) {
        mWrapped.onError(request, e);
    }

    @Override
    public void onFinish(IHttpRequest request) {
        mWrapped.onFinish(request);
    }

    @Override
    public void onPause(IHttpRequest request) {
        mWrapped.onPause(request);
    }

    @Override
    public void onCancel(IHttpRequest request) {
        mWrapped.onCancel(request);
    }
}
