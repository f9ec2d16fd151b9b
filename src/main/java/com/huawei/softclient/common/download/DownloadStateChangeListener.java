package com.huawei.softclient.common.download;

import com.huawei.softclient.common.download.data.DownloadItem;

/**
 * Hears the states a download item goes through in {@link DownloadManager}. The calls come on the
 * thread that runs the download, except onWait, which comes on the caller's.
 */
public interface DownloadStateChangeListener {

    /**
     * The item is queued and waits for its transfer to start.
     */
    void onWait(DownloadItem downloadItem);

    /**
     * The first part arrived: the item's total size is known from now on.
     */
    void onFirstProcess(DownloadItem downloadItem);

    /**
     * Another part arrived; the item holds the downloaded and total sizes.
     */
    void onProgress(DownloadItem downloadItem);

    /**
     * The whole file is at the item's download path.
     */
    void onComplete(DownloadItem downloadItem);

    /**
     * The transfer stopped; the part downloaded so far is kept for a resume.
     */
    void onPause(DownloadItem downloadItem);

    /**
     * The download was cancelled.
     */
    void onCancel(DownloadItem downloadItem);

    /**
     * The download failed.
     *
     * @param errorCode the HTTP response code or the client's error number
     * @param errMessage what went wrong, or null
     */
    void onConnError(DownloadItem downloadItem, int errorCode, String errMessage);
}
