package com.huawei.tep.component.net.http;

/**
 * Keeps the watchdog informed of a transfer: it starts watching the request at onStart, every stage
 * that shows progress feeds it, and onFinish ends the watch.
 */
public class TransferCallbackWrapper extends HttpCallbackDecorator {

    private final WatchDog mWatchDog;

    /**
     * @param watchDog the watchdog that cancels stalled transfers
     * @param callback the callback to wrap
     */
    public TransferCallbackWrapper(WatchDog watchDog, IHttpCallback callback) {
        super(callback);
        mWatchDog = watchDog;
    }

    @Override
    public void onStart(IHttpRequest request) {
        mWatchDog.feed(request.getRequestID());
        super.onStart(request);
    }

    @Override
    public void onProcess(IHttpRequest request, long totalLen, long currLen) {
        mWatchDog.feed(request.getRequestID());
        super.onProcess(request, totalLen, currLen);
    }

    @Override
    public void onResponseCode(IHttpRequest request, IResponse response) throws UnsupportedHttpCodeException {
        mWatchDog.feed(request.getRequestID());
        super.onResponseCode(request, response);
    }

    @Override
    public void onFinish(IHttpRequest request) {
        mWatchDog.release(request.getRequestID());
        super.onFinish(request);
    }
}
