package com.huawei.softclient.common.audioplayer.extrasupport;

import com.huawei.softclient.common.audioplayer.extrasupport.callback.IDownloadSupportCallback;
import com.huawei.softclient.common.audioplayer.model.Music;

/**
 * Caches a remote music in a local file while it plays (AudioPlayerConfig.openLocalCache).
 */
public interface IDownloadMusicSupport {

    /**
     * Starts or resumes the download; progress and result go to the callback.
     *
     * @param music the music to cache
     * @param callback receives the progress and the result
     */
    void startDownload(Music music, IDownloadSupportCallback callback);

    /**
     * @param music the music whose download pauses, keeping what it has
     */
    void pause(Music music);

    /**
     * @param music the music whose download stops
     */
    void cancel(Music music);
}
