package com.huawei.softclient.common.download;

import android.content.Context;

import com.huawei.ambp.ability.log.Logger;
import com.huawei.softclient.common.download.interfaces.IHttpDownloadCallback;
import com.huawei.softclient.common.request.AbsRequest;
import com.huawei.tep.component.net.http.DownloadRequest;
import com.huawei.tep.component.net.http.HttpDownloadTask;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.UnsupportedHttpCodeException;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskManager;

/**
 * Downloads one file with {@link HttpDownloadTask} on the download task manager, writing the data
 * straight to the given path; with breakpoint support it resumes at a start position with a Range
 * request. Every stage reaches the download callback with this request, and a failure also as an
 * error number (onConnError).
 *
 * <p>The task reads the transfer settings from a {@link DownloadRequest} that this request fills
 * from its own URL, method, headers and time-outs when it is sent.
 */
public class AbsDownloadRequest extends AbsRequest {

    private static final String TAG = "AbsDownloadRequest";

    private final IHttpDownloadCallback mCallback;

    private final DownloadRequest mDownloadRequest = new DownloadRequest();

    /**
     * @param context the context
     * @param url the URL of the file
     * @param downloadPath the file the data is written to
     * @param callback gets the download's stages
     * @param securityStrategy the download's security strategy; the client sets none (null)
     */
    public AbsDownloadRequest(Context context, String url, String downloadPath, IHttpDownloadCallback callback,
            String securityStrategy) {
        super(context, null, url);
        mCallback = callback;
        mDownloadRequest.setFileName(downloadPath);
        // The caller keeps its own temporary path (DownloadItem.getTempPath), so the task writes
        // to the path it is given and the data is there as soon as the last part is reported.
        mDownloadRequest.setUsingTempDir(false);
        Logger.d(TAG, "download " + url + " to " + downloadPath + ", security strategy " + securityStrategy);
    }

    /**
     * Sets whether the download goes on from the start position (see {@link #setStartPosition})
     * or from what the file holds, instead of starting anew.
     */
    public void setSupportBreakpoint(boolean supportBreakpoint) {
        mDownloadRequest.setSupportBreakpoint(supportBreakpoint);
    }

    /**
     * Sets the byte the download goes on from; used when it is within what the file holds.
     */
    public void setStartPosition(long startPosition) {
        mDownloadRequest.setStartPosition(startPosition);
    }

    @Override
    protected void createHeadMsg() {
        // a download sends only the common headers
    }

    @Override
    protected ITask createTask() {
        mDownloadRequest.setRequestUrl(getRequestUrl());
        mDownloadRequest.setRequestMethod(getRequestMethod());
        mDownloadRequest.setRequestProperties(getRequestProperties());
        mDownloadRequest.setConnectTimeout(getConnectTimeout());
        mDownloadRequest.setReadTimeout(getReadTimeout());
        mDownloadRequest.setIsUseURI(isUseURI());
        return new HttpDownloadTask(mDownloadRequest, this);
    }

    @Override
    protected TaskManager getTaskManager() {
        return com.huawei.softclient.common.global.Context.getInstance().getDownloadTaskManager();
    }

    @Override
    public void onStart(IHttpRequest request) {
        mCallback.onStart(this);
    }

    @Override
    public void onProcess(IHttpRequest request, long total, long current) {
        mCallback.onProcess(this, total, current);
    }

    @Override
    public void onResponseCode(IHttpRequest request, IResponse response) throws UnsupportedHttpCodeException {
        mCallback.onResponseCode(this, response);
    }

    @Override
    public boolean onResponseHeader(IHttpRequest request, IResponse response) throws InterruptedException {
        return super.onResponseHeader(this, response) && mCallback.onResponseHeader(this, response);
    }

    @Override
    public void onResult(IHttpRequest request, IResponse response) {
        mCallback.onResult(this, response);
    }

    /**
     * Tells the callback of the failure, then of its error number (see {@link AbsRequest}).
     */
    @Override
    public void onError(IHttpRequest request, Throwable e) {
        mCallback.onError(this, e);
        super.onError(this, e);
    }

    @Override
    public void onConnError(int responseCode, String exception) {
        mCallback.onConnError(this, responseCode, exception);
    }

    @Override
    public void onFinish(IHttpRequest request) {
        mCallback.onFinish(this);
    }

    @Override
    public void onPause(IHttpRequest request) {
        mCallback.onPause(this);
    }

    @Override
    public void onCancel(IHttpRequest request) {
        mCallback.onCancel(this);
    }
}
