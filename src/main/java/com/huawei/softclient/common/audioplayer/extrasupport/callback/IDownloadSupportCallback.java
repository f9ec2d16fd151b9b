package com.huawei.softclient.common.audioplayer.extrasupport.callback;

/**
 * Progress of a download that a download support runs for the player (a music file or a lyric).
 */
public interface IDownloadSupportCallback {

    /**
     * The download has started and knows its target.
     *
     * @param fileId the support's id of the file
     * @param path the local path the file is written to
     * @param totalSize the file's size in bytes
     */
    void onFileInfo(String fileId, String path, long totalSize);

    /**
     * @param downloadSize the bytes written so far
     */
    void onProgress(long downloadSize);

    /**
     * @param path the local path of the complete file
     */
    void onComplete(String path);

    /**
     * @param downloadErrorType the support's error type
     * @param errorMsg a description of the error
     */
    void onError(int downloadErrorType, String errorMsg);

    /** The download was cancelled. */
    void onCancel();
}
