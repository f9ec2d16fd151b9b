/*
 * Finds a lyric file for a Music. If the file already exists, prepare reports it immediately.
 * Otherwise, when lyric download is enabled and a download support is set, prepare starts a
 * download through a LyricAsker whose callbacks set the shared error flag and forward to the
 * caller. Only one download is tracked at a time, and cancelPrepare stops both the support's
 * download and the asker.
 */
package com.huawei.softclient.common.audioplayer.playback.ask;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.playback.ask.askers.LyricAsker;
import com.huawei.softclient.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.softclient.common.audioplayer.utils.FileUtils;

/**
 * 功能描述：AskLyricFile
 * 
 */
public class AskLyricFile {

    /**
     * The current lyric download asker; each prepare and each cancelPrepare cancels and clears it.
     */
    private static LyricAsker mDownloadLyric;

    private static boolean mIsError = false;

    public static boolean isError() {
        return mIsError;
    }

    public synchronized static void cancelPrepare(Music music, AudioPlayerConfig config) {
        mIsError = false;

        if (config.isOpenLyricDownload()) {
            config.getLyricDownloadSupport().cancel(music);
        }

        if (mDownloadLyric != null) {
            mDownloadLyric.cancel();
            mDownloadLyric = null;
        }

    }

    public synchronized static void prepare(Music music, AudioPlayerConfig config, final LyricReadyCallback callback) {
        mIsError = false;

        // Any earlier download is cancelled first, so only the latest request owns mDownloadLyric.
        if (mDownloadLyric != null) {
            mDownloadLyric.cancel();
            mDownloadLyric = null;
        }

        if (music == null) {
            mIsError = true;
            callback.onError();
            return;
        }

        // A path that is set but points to no existing file is treated like a missing path.
        if (music.getLycPath() == null || !FileUtils.isFileExist(music.getLycPath())) {
            // If download is disabled or no support is configured, neither callback is called and
            // isError stays false.
            if (config.isOpenLyricDownload() && config.getLyricDownloadSupport() != null) {
                mDownloadLyric = new LyricAsker(music) {

                    @Override
                    public void onComplete(String mlycpath) {
                        mIsError = false;
                        callback.onReady(mlycpath);
                    }

                    @Override
                    public void onError() {
                        mIsError = true;
                        callback.onError();
                    }

                };
                config.getLyricDownloadSupport().startDownload(music, mDownloadLyric.getDownLoadCallback());
            }
        } else {
            // For an existing file, ready is reported synchronously on the calling thread.
            callback.onReady(music.getLycPath());
        }

    }

    private AskLyricFile() {

    }

    public interface LyricReadyCallback {

        void onError();

        void onReady(String mlycpath);

    }

}
