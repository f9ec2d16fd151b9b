package com.huawei.softclient.common.download;

import com.huawei.softclient.common.download.data.DownloadItem;

/**
 * Makes the request of a download in place of {@link DownloadManager}'s own.
 */
public interface IDownloadRequestCreater {

    /**
     * @param downloadItem the item to download
     * @param securityStrategy the download's security strategy, or null
     * @param downloadPath the file the data is written to
     * @return the request, or null to let the manager make its own
     */
    AbsDownloadRequest createDownloadRequest(DownloadItem downloadItem, String securityStrategy,
            String downloadPath);
}
