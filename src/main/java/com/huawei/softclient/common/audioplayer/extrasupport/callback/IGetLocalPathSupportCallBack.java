package com.huawei.softclient.common.audioplayer.extrasupport.callback;

/**
 * Answer of a local path support.
 */
public interface IGetLocalPathSupportCallBack {

    /**
     * @param localPath the path of the music's local file
     */
    void onLocalPathready(String localPath);

    /** No local path could be had. */
    void onError();
}
