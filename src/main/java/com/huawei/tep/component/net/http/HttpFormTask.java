package com.huawei.tep.component.net.http;

/**
 * The task the client runs a {@link FormRequest} with, in the upload queue under the watchdog.
 */
public class HttpFormTask extends HttpRequestTask {

    /**
     * @param request the request to run
     * @param callback the callback that gets its stages
     */
    public HttpFormTask(IHttpRequest request, IHttpCallback callback) {
        super(request, callback);
    }
}
