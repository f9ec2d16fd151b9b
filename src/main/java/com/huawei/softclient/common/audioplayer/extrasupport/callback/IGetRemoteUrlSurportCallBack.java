package com.huawei.softclient.common.audioplayer.extrasupport.callback;

import com.huawei.softclient.common.audioplayer.model.Music;

/**
 * Answer of a remote URL support.
 */
public interface IGetRemoteUrlSurportCallBack {

    /**
     * @param remoteUrl the URL the music streams from
     */
    void onUrlready(String remoteUrl);

    /**
     * @param extra the support's error code
     */
    void onError(int extra);

    /**
     * @param music the music whose request was cancelled
     */
    void onCanceled(Music music);
}
