package com.huawei.tep.component.net.http;

/**
 * The task the client runs an {@link UploadRequest} with, in the upload queue under the watchdog.
 */
public class HttpUploadTask extends HttpTransferTask {

    /**
     * @param request the request to run
     * @param callback the callback that gets its stages
     */
    public HttpUploadTask(IHttpRequest request, IHttpCallback callback) {
        super(request, callback);
    }
}
