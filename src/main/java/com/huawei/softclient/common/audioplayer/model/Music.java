package com.huawei.softclient.common.audioplayer.model;

/**
 * A track the player plays: where it is (a local file, a temporary local path, a remote URL), its
 * lyric file, and the playback and download figures the player keeps on it while it plays.
 */
public class Music {

    private String mLocalPath;

    private String mLocalTempPath;

    private boolean mIsGetLocalTempPath;

    private String mRemoteUrl;

    private String mLycPath;

    private boolean mIsLocal;

    /** Duration in ms, 0 while unknown. */
    private int mDuration;

    /** Position in ms the track plays from, kept across pause and seek. */
    private int mLastPlayTime;

    /** Position in ms the engine last reported. */
    private int mElapsedTime;

    private long mTotalSize;

    private long mDownloadedSize;

    /**
     * @return the path of the local file, or null
     */
    public String getLocalPath() {
        return mLocalPath;
    }

    /**
     * @param path the path of the local file
     */
    public void setLocalPath(String path) {
        mLocalPath = path;
    }

    /**
     * @return the local path an IGetLocalPathSupport gave for this play, or null
     */
    public String getLocalTempPath() {
        return mLocalTempPath;
    }

    /**
     * @param path the local path an IGetLocalPathSupport gave for this play
     */
    public void setLocalTempPath(String path) {
        mLocalTempPath = path;
    }

    /**
     * @return true while a local path request for this music runs
     */
    public boolean isGetLocalTempPath() {
        return mIsGetLocalTempPath;
    }

    /**
     * @param b whether a local path request for this music runs
     */
    public void setGetLocalTempPath(boolean b) {
        mIsGetLocalTempPath = b;
    }

    /**
     * A music of this class has its path or URL at hand; a subclass whose file is found by an
     * IGetLocalPathSupport answers true.
     *
     * @return whether the player asks for the local path before each play
     */
    public boolean isAsyncGetLocalPath() {
        return false;
    }

    /**
     * @return the URL the music streams from, or null
     */
    public String getRemoteUrl() {
        return mRemoteUrl;
    }

    /**
     * @param url the URL the music streams from
     */
    public void setRemoteUrl(String url) {
        mRemoteUrl = url;
    }

    /**
     * @return the path of the lyric file, or null
     */
    public String getLycPath() {
        return mLycPath;
    }

    /**
     * @param path the path of the lyric file
     */
    public void setLycPath(String path) {
        mLycPath = path;
    }

    /**
     * @return true for a music of the device's own library, false for one played from the network
     */
    public boolean isLocalMusic() {
        return mIsLocal;
    }

    /**
     * @param isLocal whether the music belongs to the device's own library
     */
    public void setIsLocal(boolean isLocal) {
        mIsLocal = isLocal;
    }

    /**
     * @return the duration in ms, 0 while unknown
     */
    public int getDuration() {
        return mDuration;
    }

    /**
     * @param duration the duration in ms
     */
    public void setDuration(int duration) {
        mDuration = duration;
    }

    /**
     * @return the position in ms the music plays from
     */
    public int getLastPlayTime() {
        return mLastPlayTime;
    }

    /**
     * @param time the position in ms the music plays from
     */
    public void setLastPlayTime(int time) {
        mLastPlayTime = time;
    }

    /**
     * @param time the position in ms the engine last reported
     */
    public void setElapsedTime(int time) {
        mElapsedTime = time;
    }

    /**
     * @return the size in bytes of the file, 0 while unknown
     */
    public long getTotalSize() {
        return mTotalSize;
    }

    /**
     * @param size the size in bytes of the file
     */
    public void setTotalSize(long size) {
        mTotalSize = size;
    }

    /**
     * @return the bytes of the file cached so far
     */
    public long getDownloadedSize() {
        return mDownloadedSize;
    }

    /**
     * @param size the bytes of the file cached so far
     */
    public void setDownloadedSize(long size) {
        mDownloadedSize = size;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[local=" + mLocalPath + ", remote=" + mRemoteUrl + ", pos="
                + mLastPlayTime + "/" + mDuration + ", elapsed=" + mElapsedTime + "]";
    }
}
