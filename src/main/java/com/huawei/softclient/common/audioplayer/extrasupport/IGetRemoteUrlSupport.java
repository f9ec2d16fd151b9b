package com.huawei.softclient.common.audioplayer.extrasupport;

import com.huawei.softclient.common.audioplayer.extrasupport.callback.IGetRemoteUrlSurportCallBack;
import com.huawei.softclient.common.audioplayer.model.Music;

/**
 * Asks for the URL a music streams from (AudioPlayerConfig.openInquiryRemoteUrlIfNotExist).
 */
public interface IGetRemoteUrlSupport {

    /**
     * @param music the music whose URL is wanted
     * @param callback receives the URL, the error or the cancellation
     */
    void getUrl(Music music, IGetRemoteUrlSurportCallBack callback);

    /**
     * @param music the music whose request stops
     */
    void cancel(Music music);
}
