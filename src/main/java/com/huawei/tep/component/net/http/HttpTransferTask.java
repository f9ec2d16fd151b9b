package com.huawei.tep.component.net.http;

/**
 * Base of the tasks that transfer a body in parts (downloads, uploads): it holds the progress and
 * the pacing of the progress reports.
 */
public class HttpTransferTask extends HttpRequestTask {

    /** Bytes transferred so far. */
    protected long mCurrentLength;

    /** Bytes of the whole transfer, when known. */
    protected long mTotalLength;

    /** Size of one transferred part. */
    protected int mBuffSize = HttpConfig.getBufferSize();

    /** Least time between two progress reports, in ms. */
    protected long mReportTime = HttpConfig.getStateUpdateInterval();

    /** Pause after each part, in ms (0: none). */
    protected long mSleepTime;

    /**
     * @param request the request to run
     * @param callback the callback that gets its stages
     */
    public HttpTransferTask(IHttpRequest request, IHttpCallback callback) {
        super(request, callback);
    }
}
