package com.huawei.softclient.common.download.interfaces;

import com.huawei.tep.component.net.http.IHttpCallback;
import com.huawei.tep.component.net.http.IHttpRequest;

/**
 * The stages of a download, and its failure as an error number.
 */
public interface IHttpDownloadCallback extends IHttpCallback {

    /**
     * The download failed.
     *
     * @param request the download's request
     * @param code the HTTP response code or the client's error number (1000 server unreachable,
     *            1001 time-out, 1002 no network, 1003 other)
     * @param message what went wrong
     */
    void onConnError(IHttpRequest request, int code, String message);
}
