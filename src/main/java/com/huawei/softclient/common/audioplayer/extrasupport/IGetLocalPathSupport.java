package com.huawei.softclient.common.audioplayer.extrasupport;

import com.huawei.softclient.common.audioplayer.extrasupport.callback.IGetLocalPathSupportCallBack;
import com.huawei.softclient.common.audioplayer.model.Music;

/**
 * Finds the local file of a music whose path comes later (AudioPlayerConfig.openAskLocalPath).
 */
public interface IGetLocalPathSupport {

    /**
     * @param music the music whose path is wanted
     * @param callback receives the path or the error
     */
    void getLocalPath(Music music, IGetLocalPathSupportCallBack callback);

    /**
     * @param music the music whose request stops
     */
    void cancel(Music music);
}
