/*
 * Records which optional player features are switched on, as bits in one int mask, along with the
 * support object each feature needs. Instances come only from newConfig. Each open* call rejects a
 * null support with an exception, then stores it and ORs in its flag. The matching isOpen* method
 * tests that bit, and the matching getter returns the stored object or throws
 * IllegalStateException if it was never supplied. No method clears a bit or the pause-cache
 * switch, so a feature stays on once it has been opened.
 */
package com.huawei.softclient.common.audioplayer.playback.config;

import com.huawei.softclient.common.audioplayer.extrasupport.IDownloadLyricSupport;
import com.huawei.softclient.common.audioplayer.extrasupport.IDownloadMusicSupport;
import com.huawei.softclient.common.audioplayer.extrasupport.IGetLocalPathSupport;
import com.huawei.softclient.common.audioplayer.extrasupport.IGetRemoteUrlSupport;
import com.huawei.softclient.common.audioplayer.extrasupport.IPlayNotifySupport;

/**
 * AudioPlayer 为IAudioPlayer 提供配置项
 *
 */
public final class AudioPlayerConfig {

    /**
     * Each flag is a single distinct bit, so flags combine by OR without colliding; for example,
     * local cache 0x01 plus lyric download 0x08 gives the mask 0x09.
     */
    public static final int CONFIG_OPEN_ALWARYS_ASK_FOR_REMOTE_URL = 0x00000010; // 总是去后台申购远程url

    public static final int CONFIG_OPEN_ASK_LOCAL_PATH = 0x00000020; // 调用get本地path接口配置项

    public static final int CONFIG_OPEN_LOCAL_CACHE = 0x00000001; // 开启本地缓存配置项

    public static final int CONFIG_OPEN_LOCAL_FILE_PLAY = 0x00000002; // 开启本地文件播放配置项

    public static final int CONFIG_OPEN_LYRIC_DOWNLOAD = 0x00000008; // 开启歌词下载配置项

    public static final int CONFIG_OPEN_PLAY_NOTIFY = 0x00000040; // 开启播放状态通知配置项

    public static final int CONFIG_OPEN_REMOTE_FILE_PLAY = 0x00000004; // 开启远程文件播放配置项

    private IDownloadMusicSupport mDownLoadSupport; // 下载音乐接口

    private IDownloadLyricSupport mDownloadLyricSupport; // 下载歌词接口

    private IGetLocalPathSupport mGetLocalPathSupport; // 获取本地路径接口

    private IGetRemoteUrlSupport mGetRemoteUrlSupport; // 获取远程（线上）url接口

    /**
     * 播放状态通知
     */
    private IPlayNotifySupport mPlayNotifySupport;

    /**
     * 已开启配置项的位掩码
     */
    private int mConfig = 0;

    /**
     * Starts false and is only ever set to true, by enablePauseCache.
     */
    private boolean mIsPauseCacheEnabled; // 暂停时是否也缓存数据

    private AudioPlayerConfig() {
    }

    /**
     * 暂停时是否也缓存数据
     *
     * @return 是否被允许
     */
    public boolean isPauseCacheEnabled() {
        return mIsPauseCacheEnabled;
    }

    /**
     * 开启暂停时缓存数据
     */
    public void enablePauseCache() {
        this.mIsPauseCacheEnabled = true;
    }

    public static AudioPlayerConfig newConfig() {
        return new AudioPlayerConfig();
    }

    /**
     * Throws instead of returning null, so callers should check isOpenAskLocalPath first; only
     * openAskLocalPath sets this field.
     */
    public IGetLocalPathSupport getAskLocalPathSupport() {
        if (mGetLocalPathSupport == null) {
            throw new IllegalStateException("GetLocalPathSupport is null !");
        }
        return mGetLocalPathSupport;
    }

    public IGetRemoteUrlSupport getAskRemoteUrlSupport() {
        if (mGetRemoteUrlSupport == null) {
            throw new IllegalStateException("GetRemoteUrlSupport is null !");
        }
        return mGetRemoteUrlSupport;
    }

    public IDownloadLyricSupport getLyricDownloadSupport() {
        if (mDownloadLyricSupport == null) {
            throw new IllegalStateException("DownloadLyricSupport is null !");
        }
        return mDownloadLyricSupport;
    }

    public IDownloadMusicSupport getMusicLocalCacheSupport() {
        if (mDownLoadSupport == null) {
            throw new IllegalStateException("DownloadSupport is null !");
        }
        return mDownLoadSupport;
    }

    /**
     * 播放状态通知
     *
     * @return Playnotify support
     */
    public IPlayNotifySupport getPlayNotifySupport() {
        if (mPlayNotifySupport == null) {
            throw new IllegalStateException("PlayNotifySupport is null !");
        }
        return mPlayNotifySupport;
    }

    /**
     * 获取本地path配置项是否打开
     *
     * @return 是否打开
     */
    public boolean isOpenAskLocalPath() {
        // Masks and then compares with the flag: with mConfig 0x30, 0x30 & 0x20 is 0x20, so the
        // result is true; with mConfig 0x10 the mask gives 0 and the result is false.
        return (mConfig & CONFIG_OPEN_ASK_LOCAL_PATH)
                == CONFIG_OPEN_ASK_LOCAL_PATH;
    }

    /**
     * 播放状态通知
     */
    public boolean isOpenPlayNotify() {
        return (mConfig & CONFIG_OPEN_PLAY_NOTIFY)
                == CONFIG_OPEN_PLAY_NOTIFY;
    }

    public boolean isOpenLocalCache() {
        return (mConfig & CONFIG_OPEN_LOCAL_CACHE) == CONFIG_OPEN_LOCAL_CACHE;
    }

    public boolean isOpenLocalFilePlay() {
        return (mConfig & CONFIG_OPEN_LOCAL_FILE_PLAY)
                == CONFIG_OPEN_LOCAL_FILE_PLAY;
    }

    public boolean isOpenLyricDownload() {
        return (mConfig & CONFIG_OPEN_LYRIC_DOWNLOAD)
                == CONFIG_OPEN_LYRIC_DOWNLOAD;
    }

    public boolean isOpenRemoteFilePlay() {
        return (mConfig & CONFIG_OPEN_REMOTE_FILE_PLAY)
                == CONFIG_OPEN_REMOTE_FILE_PLAY;
    }

    public boolean isOpenRequestRemoteUrl() {
        return (mConfig & CONFIG_OPEN_ALWARYS_ASK_FOR_REMOTE_URL)
                == CONFIG_OPEN_ALWARYS_ASK_FOR_REMOTE_URL;
    }

    /**
     * 开启获取本地path功能
     *
     * @param getLocalPathSupport 获取本地path接口
     * @return 是否成功
     */
    public boolean openAskLocalPath(IGetLocalPathSupport getLocalPathSupport) {
        // The null check comes before any state changes, so a rejected call leaves both the
        // support field and the mask unchanged; every open method with an argument follows this
        // order.
        if (getLocalPathSupport == null) {
            throw new IllegalStateException("GetRemoteUrlSupport is null !");
        }
        this.mGetLocalPathSupport = getLocalPathSupport;
        // OR is idempotent: a second call only replaces the stored support object and leaves the
        // mask as it was.
        mConfig |= CONFIG_OPEN_ASK_LOCAL_PATH;

        // Returns true on every path that does not throw.
        return true;
    }

    /**
     * 开启询问远程url功能
     *
     * @param getRemoteUrlSupport 获取url接口
     * @return 是否成功
     */
    public boolean openInquiryRemoteUrlIfNotExist(
            IGetRemoteUrlSupport getRemoteUrlSupport) {
        if (getRemoteUrlSupport == null) {
            throw new IllegalArgumentException("GetRemoteUrlSupport is null !");
        }
        this.mGetRemoteUrlSupport = getRemoteUrlSupport;
        mConfig |= CONFIG_OPEN_ALWARYS_ASK_FOR_REMOTE_URL;
        return true;
    }

    /**
     * 开启预缓存功能
     *
     * @param downloadSupport 下载接口
     * @return 是否成功
     */
    public boolean openLocalCache(IDownloadMusicSupport downloadSupport) {
        if (downloadSupport == null) {
            throw new IllegalArgumentException("DownloadSupport is null !");
        }
        this.mDownLoadSupport = downloadSupport;
        mConfig |= CONFIG_OPEN_LOCAL_CACHE;
        return true;
    }

    /**
     * 开启本地文件播放功能
     */
    public boolean openLocalFilePlay() {
        // Needs no support object, so this flag has no getter guard paired with it.
        mConfig |= CONFIG_OPEN_LOCAL_FILE_PLAY;
        return true;
    }

    public boolean openLyricDownload(IDownloadLyricSupport lyricDownloadSupport) {
        if (lyricDownloadSupport == null) {
            throw new IllegalArgumentException("DownloadLyricSupport is null !");
        }
        this.mDownloadLyricSupport = lyricDownloadSupport;
        mConfig |= CONFIG_OPEN_LYRIC_DOWNLOAD;

        return true;
    }

    public boolean openRemoteFilePlay() {
        mConfig |= CONFIG_OPEN_REMOTE_FILE_PLAY;
        return true;
    }

    /**
     * 播放状态通知
     *
     * @param playNotifySupport 播放状态通知接口
     */
    public void openPlayNotify(IPlayNotifySupport playNotifySupport) {
        if (playNotifySupport == null) {
            throw new IllegalArgumentException(
                    "playNotifySupport cannot be null");
        }
        this.mPlayNotifySupport = playNotifySupport;
        mConfig |= CONFIG_OPEN_PLAY_NOTIFY;

    }


}
