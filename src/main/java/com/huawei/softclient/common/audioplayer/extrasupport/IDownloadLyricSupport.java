package com.huawei.softclient.common.audioplayer.extrasupport;

import com.huawei.softclient.common.audioplayer.extrasupport.callback.IDownloadSupportCallback;
import com.huawei.softclient.common.audioplayer.model.Music;

/**
 * Downloads the lyric of a music for the player (AudioPlayerConfig.openLyricDownload).
 */
public interface IDownloadLyricSupport {

    /**
     * Starts the download; progress and result go to the callback.
     *
     * @param music the music whose lyric is wanted
     * @param callback receives the progress and the result
     */
    void startDownload(Music music, IDownloadSupportCallback callback);

    /**
     * @param music the music whose lyric download stops
     */
    void cancel(Music music);
}
