package com.huawei.tep.component.net.http;

/**
 * The task the client runs an {@link XmlRequest} with.
 */
public class XmlRequestTask extends HttpRequestTask {

    /**
     * @param request the request to run
     * @param callback the callback that gets its stages
     */
    public XmlRequestTask(IHttpRequest request, IHttpCallback callback) {
        super(request, callback);
    }
}
