package com.huawei.tep.component.net.http;

/**
 * A callback that accepts the 2xx status codes, reads every response and ignores the other stages;
 * subclasses override the stages they need.
 */
public class SimpleHttpCallback implements IHttpCallback {

    @Override
    public void onStart(IHttpRequest request) {
    }

    @Override
    public void onProcess(IHttpRequest request, long totalLen, long currLen) {
    }

    /**
     * @throws UnsupportedHttpCodeException when the status code is not 2xx
     */
    @Override
    public void onResponseCode(IHttpRequest request, IResponse response) throws UnsupportedHttpCodeException {
        int code = response.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new UnsupportedHttpCodeException(code);
        }
    }

    @Override
    public boolean onResponseHeader(IHttpRequest request, IResponse response) throws InterruptedException {
        return true;
    }

    @Override
    public void onResult(IHttpRequest request, IResponse response) {
    }

    @Override
    public void onError(IHttpRequest request, Throwable e) {
    }

    @Override
    public void onFinish(IHttpRequest request) {
    }

    @Override
    public void onPause(IHttpRequest request) {
    }

    @Override
    public void onCancel(IHttpRequest request) {
    }
}
