package com.huawei.softclient.common.audioplayer.playback.ask.askers;

import com.huawei.softclient.common.audioplayer.extrasupport.callback.IDownloadSupportCallback;
import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.utils.INotify;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

/**
 * Tracks one lyric download of a Music. The support's result is queued and reported once: the
 * lyric path is set on the Music before onComplete, and cancel() drops whatever comes later.
 */
public abstract class LyricAsker {
    private static final int MSG_ERROR = 1;
    private static final int MSG_COMPLETE = 2;

    private MyDownloadCallback mDownloadCallback;
    private Music mMusic;

    /**
     * @param music the music whose lyric is downloaded
     */
    public LyricAsker(Music music) {
        mMusic = music;
        mDownloadCallback = new MyDownloadCallback();
    }

    /**
     * Stops reporting: results that arrive later are dropped.
     */
    public void cancel() {
        LogUtils.debug("LyricAsker cancel");
        mDownloadCallback.isCanceled = true;
        mDownloadCallback.removeCallbacksAndMessages();
    }

    /**
     * @return the callback to hand to the lyric download support
     */
    public IDownloadSupportCallback getDownLoadCallback() {
        return mDownloadCallback;
    }

    /**
     * @param lycPath the path of the downloaded lyric file
     */
    public abstract void onComplete(String lycPath);

    /** The lyric could not be downloaded. */
    public abstract void onError();

    private class MyDownloadCallback extends INotify implements IDownloadSupportCallback {
        private boolean isCanceled;

        @Override
        public void onFileInfo(String fileId, String path, long totalSize) {
            LogUtils.debug("LyricAsker onFileInfo " + path + " " + totalSize);
        }

        @Override
        public void onProgress(long downloadSize) {
        }

        @Override
        public void onComplete(String path) {
            notifyAsync(MSG_COMPLETE, path);
        }

        @Override
        public void onError(int downloadErrorType, String errorMsg) {
            LogUtils.debug("LyricAsker onError " + downloadErrorType + " " + errorMsg);
            notifyAsync(MSG_ERROR, null);
        }

        @Override
        public void onCancel() {
            isCanceled = true;
        }

        @Override
        protected void handleMsg(int what, Object obj) {
            if (isCanceled) {
                return;
            }
            isCanceled = true;
            if (what == MSG_COMPLETE) {
                mMusic.setLycPath((String) obj);
                LyricAsker.this.onComplete((String) obj);
            } else {
                LyricAsker.this.onError();
            }
        }
    }
}
