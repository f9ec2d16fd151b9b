/*
 * Plays audio through a separately bound playback service, behind a static facade over one eagerly
 * built instance. init binds and starts the service; onServiceConnected stores the controller and
 * marks the hub ready, and until a context is set every getInstance call throws. loadPlayList and
 * loadMusic pick the current Music, cancel the previous track's pending requests and reset the
 * player. playCurMusic then resolves a data source, and this can start async requests for a local
 * path, a remote URL or a cached download; their listeners call playCurMusic, prepare or seek
 * again when the result arrives. Engine events return through PlayEngineNotifyImpl, which updates
 * the shared static PlayerHubState, the seek flags, the progress timer and auto-advance.
 */
package com.huawei.softclient.common.audioplayer.playback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.ambp.ability.utils.network.NetworkUtil;
import com.huawei.softclient.common.audioplayer.PlayList;
import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.palylist.PlayListHub;
import com.huawei.softclient.common.audioplayer.palylist.PlayListImpl;
import com.huawei.softclient.common.audioplayer.palylist.PlayMode;
import com.huawei.softclient.common.audioplayer.permission.PermissionManager;
import com.huawei.softclient.common.audioplayer.playback.ask.AskLocalPath;
import com.huawei.softclient.common.audioplayer.playback.ask.AskLyricFile;
import com.huawei.softclient.common.audioplayer.playback.ask.AskMusicFile;
import com.huawei.softclient.common.audioplayer.playback.ask.AskRemoteUrl;
import com.huawei.softclient.common.audioplayer.playback.callback.AudioPlayerCallbackHub;
import com.huawei.softclient.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.softclient.common.audioplayer.playback.playbackservice.PlayBackService;
import com.huawei.softclient.common.audioplayer.playback.playbackservice.controller.IPlayBackServiceController;
import com.huawei.softclient.common.audioplayer.playback.playerengine.PlayEngineNotify;
import com.huawei.softclient.common.audioplayer.utils.FileUtils;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;
import com.huawei.softclient.common.audioplayer.utils.RandomUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayerHub {
    /**
     * Single monitor for the current music, playlist name and seek entry points. Java monitors are
     * reentrant, so locked methods such as loadPlayList can call other locked getters while
     * holding it.
     */
    private static final Object LOCK = new Object();
    /**
     * Period in milliseconds of the progress timer: 250 ms, so four refreshTime requests per
     * second while playback is live.
     */
    private static final int UPDATE_PLAY_TIME_OFFSET = 250;
    /**
     * Error code sent with service state changes that carry no error.
     */
    private static final int EMPTY_EXTRA_CODE = 0;
    /**
     * Created once and never reassigned in this class, so mInstance itself is never null; the
     * context decides whether it is usable.
     */
    private static AudioPlayerHub mInstance = new AudioPlayerHub();
    private AudioPlayerCallbackHub mCallBack = AudioPlayerCallbackHub.getInstance();
    private AudioPlayerConfig mConfig;
    /**
     * Receives engine events; the service gets it through init in onServiceConnected.
     */
    private PlayEngineNotify mEngineNotify = new PlayEngineNotifyImpl();
    private Context mContext;
    private Music mCurMusic;
    /**
     * Holds the music that delCurPlaylist cleared, so the next loadMusic can still cancel that
     * music's pending requests; loadMusic reads it once and sets it back to null.
     */
    private Music mLastListMusic;
    /**
     * Key for PlayListHub.getPlayList; null means a single music loaded without a playlist, and
     * prev/next then do nothing.
     */
    private String mCurPlayListName;
    /**
     * Binder proxy to the playback service; null before onServiceConnected and again after
     * onServiceDisconnected.
     */
    private IPlayBackServiceController mServiceController;
    /**
     * Set only in onServiceConnected and cleared by release; readyPlayer skips the service while
     * it is false.
     */
    private static boolean mIsInited;
    /**
     * Mirrors whether the engine is audibly playing: onPlaying sets it, while pause, stop,
     * completion, a reset and the start of buffering clear it.
     */
    private static boolean isPlayerPlaying = false;
    /**
     * True between the engine's onSeeking and its onSeeked/onSeekFailed; onPlaying, onError,
     * onComplete and loadMusic also clear it.
     */
    private static boolean sIsSeeking = false;
    /**
     * Static so every listener and engine callback reads and changes the same flags without going
     * through getInstance.
     */
    private static PlayerHubState mCurrentSate = new PlayerHubState();

    /**
     * Replaced on each startUpdateTime, because a cancelled java.util.Timer cannot schedule again.
     */
    private Timer mTimer;
    private MyTimerTask mTimerTask;
    /**
     * Pending seek target in milliseconds, -1 when none. While it is 0 or more, onRefreshTime
     * reports it instead of the engine time, so progress does not jump back before the seek lands.
     * For example, after a seek to 30000 with the engine still at 12000, callbacks get 30000 until
     * onPlaying resets it.
     */
    private static int sSeekTime;

    private AudioPlayerHub() {
    }

    /**
     * Cleanup order matters: stopService reads the config and context, so both are cleared only
     * afterwards. After this, getInstance throws until init is called again.
     */
    public static void release() {
        LogUtils.debug("AudioPlayerHub -- release -- ");
        mInstance.stopUpdateTime();
        // The context is set in init, so a binding whose connection has not arrived yet is also
        // unbound and stopped.
        if (mInstance.mContext != null) {
            unBindSerivce();
            stopService();
        }
        mInstance.mConfig = null;
        mInstance.mContext = null;
        mIsInited = false;
    }

    /**
     * A null context is reported with code 8014 through the callback hub, and nothing is bound.
     * Context and config are stored before bindSerivce because it reads them through getInstance.
     * Success comes later and asynchronously, from onServiceConnected.
     */
    public static void init(AudioPlayerConfig config, Context context) {
        LogUtils.debug("AudioPlayerHub -- init --");
        if (context == null) {
            mInstance.mCallBack.onAudioPlayerInitFailed(8014, -1);
            return;
        }
        PermissionManager.checkPermissions(context, config);
        mInstance.mContext = context;
        mInstance.mConfig = config;
        bindSerivce();
    }

    /**
     * Needs both a connected service and a context; release makes it false even if a later
     * connection event arrives.
     */
    public static boolean isInited() {
        return mIsInited &&
                mInstance != null &&
                mInstance.mContext != null;
    }

    /**
     * Like the other getters that use getInstance, this throws IllegalStateException before init
     * or after release.
     */
    public static Music getCurMusic() {
        synchronized (LOCK) {
            return getInstance().mCurMusic;
        }
    }

    public static AudioPlayerConfig getConfig() {
        synchronized (LOCK) {
            return getInstance().mConfig;
        }
    }

    /**
     * Returns whatever PlayListHub gives for the stored name; loadPlayList treats a null result as
     * an error.
     */
    public static PlayListImpl getCurPlayList() {
        synchronized (LOCK) {
            return getInstance().mCurPlayListName == null ? null :
                    PlayListHub.getPlayList(getInstance().mCurPlayListName);
        }
    }

    /**
     * Reads the static state directly, so it works without init.
     */
    public static int getPlayerState() {
        return mCurrentSate.getState();
    }

    /**
     * Goes through mInstance rather than getInstance, so it does nothing, instead of throwing,
     * when no service is connected.
     */
    public static void closePlayNotification() {
        if (mInstance != null && mInstance.mServiceController != null) {
            try {
                mInstance.mServiceController.stopServiceForeground();
            } catch (RemoteException e) {
                LogUtils.error("", e);
            }
        }
    }

    public static int getErrorCode() {
        return mCurrentSate.getErrorCode();
    }

    public static String getCurPlayListName() {
        synchronized (LOCK) {
            return getInstance().mCurPlayListName;
        }
    }

    /**
     * The service is both bound (BIND_AUTO_CREATE) and started, so it stays alive until
     * stopService as well as unbinding. The binding is asynchronous, so mServiceController is
     * still null when this returns.
     */
    private static void bindSerivce() {
        LogUtils.debug("AudioPlayerHub -- bindSerivce --");
        getInstance().mContext.bindService(
                new Intent(getInstance().mContext.getApplicationContext(), PlayBackService.class),
                mServiceConnection,
                Context.BIND_AUTO_CREATE);
        getInstance().mContext.startService(new Intent(getInstance().mContext, PlayBackService.class));
    }

    /**
     * Cancels every kind of pending request for the current music, lets the controller release its
     * player, and then stops the started service. It calls getConfig(), so it must run while the
     * config is still set.
     */
    private static void stopService() {
        LogUtils.debug("AudioPlayerHub -- stopService --");
        AskMusicFile.cancelAsk(getInstance().mCurMusic, getInstance().mConfig);
        AskRemoteUrl.clearAsk(getInstance().mCurMusic, getInstance().mConfig);
        AskLyricFile.cancelPrepare(getInstance().mCurMusic, getInstance().mConfig);
        if (getConfig().isOpenAskLocalPath()) {
            AskLocalPath.clearAsk(getInstance().mCurMusic, getInstance().mConfig);
        }
        if (getInstance().mServiceController != null) {
            try {
                getInstance().mServiceController.release();
            } catch (RemoteException e) {
                LogUtils.error("AudioPlayerHub stopService", e);
            }
        }
        boolean success =
                getInstance().mContext.stopService(new Intent(getInstance().mContext, PlayBackService.class));
        LogUtils.debug("AudioPlayerHub -- stopService result: --" + success);
    }

    /**
     * Unbinds the same connection object that bindSerivce registered.
     */
    private static void unBindSerivce() {
        LogUtils.debug("AudioPlayerHub -- unBindSerivce --");
        getInstance().mContext.unbindService(mServiceConnection);
    }

    /**
     * Central guard: any path that needs the context or the controller throws here when init has
     * not run or release has cleared the context.
     */
    private static AudioPlayerHub getInstance() {
        if (mInstance.mContext == null) {
            throw new IllegalStateException("Context is null,AudioPlayer Not initialized !");
        }
        return mInstance;
    }

    /**
     * Selection rule: pos other than -1 marks and loads that index; pos -1 takes the next track in
     * PLAY_LIST_SHUFFLE mode, otherwise the list's current selection. For example,
     * loadPlayList("a", 3, true) loads item 3 and starts it. The name is stored first so that
     * getCurPlayList can resolve it. RandomUtils is seeded with the list size and start position
     * before any track is picked.
     */
    public static void loadPlayList(String name, int pos, boolean isStart) {
        LogUtils.debug("AudioPlayerHub loadPlayList begin");
        synchronized (LOCK) {
            getInstance().mCurPlayListName = name;
            PlayListImpl p = getCurPlayList();
            if (p == null) {
                throw new IllegalArgumentException("PlayList is null !");
            }
            RandomUtils.init(p.getCount(), pos);
            Music m = pos != -1 ? p.markSelectedMusic(pos) :
                    (p.getPlayMode() == PlayMode.PLAY_LIST_SHUFFLE ?
                            p.getNextMusic(false) : p.getSelectedMusic());
            loadMusic(m, false, isStart);
        }
        LogUtils.debug("AudioPlayerHub loadPlayList end");
    }

    /**
     * Clears the seek state, then cancels the previous track's requests before the player is
     * reset. The previous track is the current music, or the one delCurPlaylist kept. The runtime
     * fields of m are zeroed so that replaying a Music starts from 0 with a fresh download. The
     * service notification is updated before the listeners get onChange. With isCleanPlayList the
     * hub drops its playlist, so next and prev become no-ops.
     */
    public static void loadMusic(Music m, boolean isCleanPlayList, boolean isStart) {
        synchronized (LOCK) {
            sIsSeeking = false;
            sSeekTime = -1;
            if (m == null) {
                throw new IllegalArgumentException("Music is null !");
            }
            LogUtils.debug("AudioPlayerHub -- loadMusic --");
            Music lastMusic = getInstance().mCurMusic;
            if (lastMusic == null) {
                lastMusic = getInstance().mLastListMusic;
                getInstance().mLastListMusic = null;
            }

            AskMusicFile.cancelAsk(lastMusic, getInstance().mConfig);
            AskRemoteUrl.clearAsk(lastMusic, getInstance().mConfig);
            AskLyricFile.cancelPrepare(lastMusic, getInstance().mConfig);
            if (getConfig().isOpenAskLocalPath()) {
                AskLocalPath.clearAsk(lastMusic, getInstance().mConfig);
            }

            readyPlayer();

            if (isCleanPlayList) {
                getInstance().mCurPlayListName = null;
            }
            m.setLastPlayTime(0);
            m.setLocalTempPath(null);
            m.setDuration(0);
            m.setTotalSize(0);
            m.setDownloadedSize(0);
            getInstance().mCurMusic = m;
            getInstance().mCallBack.onBeginLoadMusic(m);

            LogUtils.debug("AudioPlayerHub isLocalMusic = " + m.isLocalMusic());
            if (getInstance().mConfig.isOpenPlayNotify() && getInstance().mServiceController != null) {
                try {
                    getInstance().mServiceController.onChange(getCurPlayListName(), m);
                } catch (RemoteException e) {
                    LogUtils.error("AudioPlayerHub loadMusic", e);
                }
            }
            getInstance().mCallBack.onChange(lastMusic, m);
            // Lyric preparation starts for every load, whether or not playback starts now.
            AskLyricFile.prepare(m, getInstance().mConfig, mLyricReadyCallBack);
            // For non-local music with remote URL requests enabled, the cached URL and local path
            // are wiped, so getDataSource asks for a fresh URL on the next play.
            if (getInstance().mConfig.isOpenRequestRemoteUrl() && !m.isLocalMusic()) {
                m.setRemoteUrl(null);
                m.setLocalPath(null);
            }
            if (isStart) {
                playCurMusic();
            }
        }
    }

    /**
     * Used when playback has outrun the download. It stops the timer, readies the player and loads
     * the source again without starting it. Callers then set playing plus buffering, and playback
     * resumes when the download listener reports data.
     */
    private static void freezeAndResetSource() {
        LogUtils.debug("AudioPlayerHub -- freezeAndResetSource  ");
        getInstance().stopUpdateTime();
        try {
            setPlayerPlaying(false);
            getInstance().mServiceController.ready();
            setDataSource();
        } catch (RemoteException e) {
            LogUtils.error("AudioPlayerHub freezeAndResetSource", e);
        }
    }

    /**
     * Puts the hub back in the original state, which makes the next doSeek go through playCurMusic
     * and reload the source. Nothing is sent to the service before it has connected.
     */
    private static void readyPlayer() {
        LogUtils.debug("AudioPlayerHub readyPlayer");
        getInstance().stopUpdateTime();
        if (mIsInited) {
            try {
                setPlayerPlaying(false);
                getInstance().mServiceController.ready();
                mCurrentSate.setOriginal();
            } catch (RemoteException e) {
                LogUtils.error("AudioPlayerHub readyPlayer", e);
            }
        }
    }

    /**
     * If the last lyric preparation failed, it is retried here. Playback starts at once only if a
     * data source is already known; otherwise the state stays preparing, and the async listener's
     * onReady calls this again.
     */
    public static void playCurMusic() {
        LogUtils.debug("AudioPlayerHub -- playCurMusic --");
        if (AskLyricFile.isError()) {
            AskLyricFile.prepare(getCurMusic(), getInstance().mConfig, mLyricReadyCallBack);
        }
        mCurrentSate.setPreparing();
        if (setDataSource()) {
            play();
        }
    }

    /**
     * Returns true only when the controller accepted a non-empty source, and only then is the
     * state moved to prepared. An empty result (a request still pending or an error already
     * raised), a missing controller or a RemoteException all leave the state preparing.
     */
    private static boolean setDataSource() {
        boolean result = false;
        mCurrentSate.setPreparing();
        synchronized (LOCK) {
            Music m = getInstance().mCurMusic;
            if (m != null) {
                String dataSource = getInstance().getDataSource(m);
                if (!TextUtils.isEmpty(dataSource)) {
                    long totalSize = m.getTotalSize();
                    LogUtils.debug("AudioPlayerHub -- playCurMusic -- dataSource = " + dataSource);
                    if (getInstance().mServiceController != null && dataSource != null) {
                        try {
                            getInstance().mServiceController.setDataSource(dataSource, totalSize);
                            mCurrentSate.setPrepared();
                            result = true;
                        } catch (RemoteException e) {
                            LogUtils.error("AudioPlayerHub -- playCurMusic -- setDataSource", e);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Picks a source in priority order and returns null whenever one is still being fetched. First
     * an async local path: the first call starts the request and the flag blocks duplicate
     * requests; the call after onReady returns the temp path and clears the flag. Next comes an
     * existing local file, when allowed and with no failed download. Last is the remote route:
     * request a URL, download to cache, or stream the URL directly. When nothing applies, code
     * 8009 is raised through the engine notifier.
     */
    private String getDataSource(Music m) {
        String result = null;
        if (m != null) {
            LogUtils.debug("AudioPlayerHub -- getDataSource -- getLocalPath = " + m.getLocalPath());
            if (m.isAsyncGetLocalPath()) {
                if (m.getLocalTempPath() == null) {
                    if (!m.isGetLocalTempPath()) {
                        m.setGetLocalTempPath(true);
                        AskLocalPath.ask(m, getInstance().mConfig, mAskLocalPathCallBack);
                    }
                } else {
                    m.setGetLocalTempPath(false);
                    LogUtils.debug("AudioPlayerHub -- getDataSource -- local temp path:" +
                            m.getLocalTempPath());
                    result = m.getLocalTempPath();
                }
            } else if (mConfig.isOpenLocalFilePlay() &&
                    FileUtils.isFileExist(m.getLocalPath()) && !AskMusicFile.isDownloadError()) {
                result = m.getLocalPath();
            } else {
                LogUtils.debug("AudioPlayerHub -- getDataSource -- getRemoteUrl = " +
                        m.getRemoteUrl());
                if (getInstance().mConfig.isOpenRequestRemoteUrl() &&
                        m.getRemoteUrl() == null && !m.isLocalMusic()) {
                    m.setRemoteUrl(null);
                    mCallBack.onAskRemoteUrlBegin(m);
                    AskRemoteUrl.ask(m, getInstance().mConfig, mQueryRemoteUrlCallBack);
                } else if (m.getRemoteUrl() == null) {
                    mEngineNotify.notifyError(8009, -1);
                } else if (mConfig.isOpenLocalCache() && FileUtils.checkSDCardavailable()) {
                    // After a failed download the request is made again, and playback uses
                    // whatever part of the file already exists locally; otherwise the source stays
                    // null until the download listener reports.
                    if (AskMusicFile.isDownloadError()) {
                        AskMusicFile.reAsk(m, mConfig);
                        if (FileUtils.isFileExist(m.getLocalPath())) {
                            result = m.getLocalPath();
                        }
                    } else {
                        AskMusicFile.ask(m, mConfig, mMusicDownloadCallBack);
                    }
                } else if (mConfig.isOpenRemoteFilePlay()) {
                    result = m.getRemoteUrl();
                } else {
                    mEngineNotify.notifyError(8009, -1);
                }
            }
        }
        return result;
    }

    /**
     * Resumes from the stored position with startPlay true, so doSeek never stops at its
     * paused-by-user check. For example, lastPlayTime 45000 seeks to 45000 as a user seek, while 0
     * seeks to 0 as a non-user seek.
     */
    public static void play() {
        LogUtils.debug("AudioPlayerHub -- play");
        if (getCurMusic() != null) {
            if (getCurMusic().getLastPlayTime() > 0) {
                seek(getCurMusic().getLastPlayTime(), true, true);
            } else {
                seek(getCurMusic().getLastPlayTime(), false, true);
            }
        }
    }

    /**
     * Because && binds tighter than ||, this reads original OR preparing OR (error AND code not
     * 8015 AND code not 8008). Those two codes keep the player usable, so pausing under them
     * pauses normally rather than resetting.
     */
    private static boolean isNeedResetPlayer() {
        return mCurrentSate.isOriginal() ||
                mCurrentSate.isPreparing() ||
                mCurrentSate.hasError() && mCurrentSate.getErrorCode() != 8015
                        && mCurrentSate.getErrorCode() != 8008;
    }

    /**
     * A running download is paused too when the config allows it. When the player has nothing
     * usable loaded, the player is reset and pause is reported both to the listeners and through
     * the engine notifier. Otherwise the service pauses, and one refreshTime request updates the
     * shown position.
     */
    public static void pause() {
        LogUtils.debug("AudioPlayerHub -- pause state:" + mCurrentSate.getState());
        if (AskMusicFile.isAsking() && getConfig().isPauseCacheEnabled()) {
            AskMusicFile.pauseAsk(getCurMusic(), getConfig());
        }
        if (isNeedResetPlayer()) {
            LogUtils.debug("AudioPlayerHub -- pause 0");
            readyPlayer();
            getInstance().mCallBack.onPaused();
            getInstance().mEngineNotify.notifyPaused();
        } else {
            if (getInstance().mServiceController != null) {
                try {
                    LogUtils.debug("AudioPlayerHub -- pause 2");
                    getInstance().mServiceController.pause();
                    mCurrentSate.setPaused();
                    getInstance().mCallBack.onPaused();
                } catch (RemoteException e) {
                    LogUtils.error("AudioPlayerHub pause", e);
                }
            }
            mInstance.updateTime();
        }

    }

    /**
     * Does nothing without a playlist; the previous track always starts playing.
     */
    public static void prev() {
        LogUtils.debug("AudioPlayerHub -- prev");
        PlayListImpl p = getCurPlayList();
        if (p != null) {
            loadMusic(p.getPrevMusic(true), false, true);
        }
    }

    /**
     * Auto-advance calls pass false; when the list has no next track, code 8012 is raised through
     * the engine notifier and arrives in onError.
     */
    public static void next(boolean isByUser) {
        LogUtils.debug("AudioPlayerHub -- next");
        PlayListImpl p = getCurPlayList();
        if (p != null) {
            Music m = p.getNextMusic(isByUser);
            if (m == null) {
                getInstance().mEngineNotify.notifyError(8012, -1);
            } else {
                loadMusic(m, false, true);
            }
        }
    }

    /**
     * Cancels only the request types the config enables, and resets the stored position to 0 so
     * the next play starts from the beginning. The state becomes stopped even when no controller
     * is connected.
     */
    public static void stop() {
        LogUtils.debug("AudioPlayerHub -- stop");
        if (getConfig().isOpenLocalCache()) {
            AskMusicFile.cancelAsk(getInstance().mCurMusic, getInstance().mConfig);
        }
        if (getConfig().isOpenRemoteFilePlay()) {
            AskRemoteUrl.clearAsk(getInstance().mCurMusic, getInstance().mConfig);
        }
        if (getConfig().isOpenLyricDownload()) {
            AskLyricFile.cancelPrepare(getInstance().mCurMusic, getInstance().mConfig);
        }
        if (getConfig().isOpenAskLocalPath()) {
            AskLocalPath.clearAsk(getInstance().mCurMusic, getInstance().mConfig);
        }
        Music m = getCurMusic();
        if (m != null) {
            m.setLastPlayTime(0);
        }
        LogUtils.debug("AudioPlayerHub -- stop state:" + mCurrentSate.getState());
        LogUtils.debug("AudioPlayerHub -- getMediaPlayerPlaying :" + isMediaPlayerPlaying());
        LogUtils.debug("AudioPlayerHub -- mCurrentSate.hasPaused :" + mCurrentSate.hasPaused());
        if (getInstance().mServiceController != null) {
            try {
                LogUtils.debug("AudioPlayerHub -- 2");
                getInstance().mServiceController.stop();
            } catch (RemoteException e) {
                LogUtils.error("AudioPlayerHub stop", e);
            }
        }
        mCurrentSate.setStoped();
    }

    /**
     * Precondition: a connected service and a current music, since only RemoteException is caught.
     * The position is stored on the music before the service call, so refresh and a later play use
     * it.
     */
    public static void resetDataSourceAndSeek(int playTime) {
        try {
            LogUtils.debug("AudioPlayerHub -- resetDataSourceAndSeek model:" + Build.MODEL);
            getInstance().stopUpdateTime();
            getInstance().mCurMusic.setLastPlayTime(playTime);
            getInstance().mServiceController.resetDataSourceAndSeek(playTime);
        } catch (RemoteException e) {
            LogUtils.error("AudioPlayerHub -- resetDataSourceAndSeek", e);
        }
    }

    /**
     * Runs only while the source is not yet prepared. It prepares without starting, and the timer
     * is started so progress updates flow. The download listener uses it when the duration is
     * still unknown and the file is only partly downloaded.
     */
    public static void prepare() {
        LogUtils.debug("AudioPlayerHub -- prepare 1");
        if (getInstance().mServiceController != null && !mCurrentSate.isPrepared()) {
            try {
                LogUtils.debug("AudioPlayerHub -- prepare 2");
                if (setDataSource()) {
                    LogUtils.debug("AudioPlayerHub -- prepare 3");
                    getInstance().mServiceController.prepare();
                    mInstance.startUpdateTime();
                }
            } catch (RemoteException e) {
                LogUtils.error("AudioPlayerHub prepare", e);
            }
        }
    }

    /**
     * Never starts playback from a paused state when the call is by the user: a paused user seek
     * only stores the position.
     */
    public static void seek(int playTime, boolean isByUser) {
        synchronized (LOCK) {
            doSeek(playTime, isByUser, false);
        }
    }

    public static void seek(int playTime, boolean isByUser, boolean startPlay) {
        synchronized (LOCK) {
            doSeek(playTime, isByUser, startPlay);
        }
    }

    /**
     * Clamps, then dispatches on state. A target above the duration becomes the duration, and one
     * below -1 becomes 0, so -1 passes through. When the clamped target equals both the duration
     * and the last position, completion is reported instead of seeking. For example, duration
     * 200000, last position 200000 and a request for 250000 give a completion. Otherwise the
     * target is stored before any branch, so progress shows it at once.
     */
    private static void doSeek(int playTime, boolean isByUser, boolean startPlay) {
        LogUtils.debug("AudioPlayerHub -- seek -- pos " + playTime + "|" + mCurrentSate.getState());
        Music m = getCurMusic();
        if (m != null) {
            if (playTime > m.getDuration()) {
                playTime = m.getDuration();
            }
            if (playTime < -1) {
                playTime = 0;
            }
            if (playTime > 0 && playTime == m.getDuration() && playTime == m.getLastPlayTime()) {
                getInstance().mEngineNotify.notifyPlayComplete(playTime);
            } else {
                sSeekTime = playTime;
                getInstance().mCurMusic.setLastPlayTime(playTime);
                // A paused player only remembers the position; play() later seeks there with
                // startPlay true.
                if (mCurrentSate.hasPaused() && isByUser && !startPlay) {
                    return;
                }
                if (mCurrentSate.isOriginal()) {
                    LogUtils.debug("AudioPlayerHub -- seek -- isOriginal");
                    playCurMusic();
                } else if (AskRemoteUrl.isError()) {
                    AskRemoteUrl.clearAsk(m, getInstance().mConfig);
                    playCurMusic();
                } else {
                    // While the download is still running, a target beyond the buffered data
                    // resets the source and shows buffering; the download listener's onReady later
                    // seeks to the position.
                    if (AskMusicFile.isAsking() && !AskMusicFile.isDownloadError()) {
                        LogUtils.debug("AudioPlayerHub -- seek -- isAsking ");
                        if (!AskMusicFile.isBuffered(playTime, isByUser)) {
                            LogUtils.debug("AudioPlayerHub -- seek -- not Buffered  ");
                            freezeAndResetSource();
                            mCurrentSate.setPlaying();
                            mCurrentSate.setBuffering();
                            getInstance().mCallBack.onBuffering(0);
                            return;
                        } else {
                            LogUtils.debug("AudioPlayerHub -- seek -- isBuffered ");
                            mCurrentSate.clearBuffering();
                        }
                    }
                    // A download paused by pause() resumes here, and the state shows buffering
                    // until the listener reports data.
                    if (AskMusicFile.isPaused()) {
                        mCurrentSate.setPlaying();
                        mCurrentSate.setBuffering();
                        AskMusicFile.resume(getCurMusic(), getInstance().mConfig);
                    } else {
                        // After a failed download, a target that is not buffered makes the
                        // download start again and the call returns; a buffered target falls
                        // through to a normal seek.
                        if (AskMusicFile.isDownloadError()) {
                            LogUtils.debug("AudioPlayerHub -- seek -- download error ");
                            if (!AskMusicFile.isBuffered(playTime, isByUser)) {
                                LogUtils.debug("AudioPlayerHub -- seek -- download error -- not Buffered");
                                mCurrentSate.setPlaying();
                                mCurrentSate.setBuffering();
                                getInstance().mCallBack.onBuffering(0);
                                AskMusicFile.reAsk(getCurMusic(), getInstance().mConfig);
                                return;
                            } else {
                                LogUtils.debug("AudioPlayerHub -- seek -- download error -- isBuffered");
                                mCurrentSate.setPlaying();
                                mCurrentSate.setBuffering();
                            }
                        }
                        // Local music that failed with 8009 is loaded again from scratch rather
                        // than seeked in a player that never opened.
                        if (m != null && m.isLocalMusic() && mCurrentSate.hasError() && mCurrentSate.getErrorCode() == 8009) {
                            playCurMusic();
                        } else if (getInstance().mServiceController != null) {
                            try {
                                getInstance().mServiceController.seek(playTime);
                            } catch (RemoteException e) {
                                LogUtils.error("AudioPlayerHub doSeek", e);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Sets the platform music stream and shows the system volume UI; the valid range is 0 to
     * AudioManager.getStreamMaxVolume for STREAM_MUSIC.
     */
    public static void setVolume(int currentVolume) {
        AudioManager audioManager = (AudioManager)
                getInstance().mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
    }

    public static void setPlayerPlaying(boolean isPlaying) {
        LogUtils.debug("AudioPlayerHub setPlayerPlaying:" + isPlaying);
        AudioPlayerHub.isPlayerPlaying = isPlaying;
    }

    /**
     * Reads the platform music stream volume, not a volume kept by the player.
     */
    public static int getVolume() {
        AudioManager audioManager = (AudioManager)
                getInstance().mContext.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Stops any running timer first, so at most one task polls. The first refresh runs at once,
     * then one every 250 ms on the Timer's own thread.
     */
    private void startUpdateTime() {
        stopUpdateTime();
        LogUtils.debug("AudioPlayerHub startUpdateTime");
        mTimer = new Timer();
        mTimerTask = new MyTimerTask();
        mTimer.schedule(mTimerTask, 0, UPDATE_PLAY_TIME_OFFSET);
    }

    /**
     * The flag is set before cancel, and the task reference is kept. This lets onRefreshTime drop
     * replies that arrive after stopping, not just stop future runs.
     */
    private void stopUpdateTime() {
        LogUtils.debug("AudioPlayerHub stopUpdateTime");
        if (mTimerTask != null) {
            mTimerTask.isCanceled = true;
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Lets other classes stop polling; it throws before init like the other getInstance users.
     */
    public static void stopUpdateTimePublic() {
        getInstance().stopUpdateTime();
    }

    /**
     * Only asks the service to refresh. The answer arrives asynchronously as onRefreshTime, which
     * updates the music and the listeners.
     */
    private void updateTime() {
        if (getInstance().mServiceController != null) {
            try {
                getInstance().mServiceController.refreshTime();
            } catch (RemoteException e) {
                LogUtils.error("AudioPlayerHub updateTime", e);
            }
        }
    }

    public static boolean isMediaPlayerPlaying() {
        synchronized (LOCK) {
            return isPlayerPlaying;
        }
    }

    public static boolean isSeeking() {
        synchronized (LOCK) {
            return sIsSeeking;
        }
    }

    /**
     * Stops playback, then moves the current music to mLastListMusic so the next loadMusic still
     * cancels its requests. It clears the music and playlist, resets the player and tells the
     * notification the hub is idle.
     */
    public static void delCurPlaylist() {
        LogUtils.debug("AudioPlayerHub delCurPlayList");
        synchronized (LOCK) {
            stop();
            AskMusicFile.cancelAsk(getInstance().mCurMusic, getInstance().mConfig);
            getInstance().mLastListMusic = getInstance().mCurMusic;
            getInstance().mCurMusic = null;
            getInstance().mCurPlayListName = null;
            readyPlayer();
            getInstance().notifyServiceStateChange(PlayerHubState.IDLE);
        }
    }

    /**
     * Sends the state with the no-error code.
     */
    private void notifyServiceStateChange(int newState) {
        notifyServiceStateChange(newState, EMPTY_EXTRA_CODE);
    }

    /**
     * Nothing is sent unless play notifications are enabled and the service is connected.
     */
    private void notifyServiceStateChange(int newState, int errorCode) {
        if (getInstance().mConfig.isOpenPlayNotify() && mServiceController != null) {
            try {
                mServiceController.onStateChange(newState, errorCode);
            } catch (RemoteException e) {
                LogUtils.error("", e);
            }
        }
    }

    /**
     * Completes init asynchronously. The binder is wrapped as the controller, the controller gets
     * the engine notifier, and the hub is marked ready with success reported even if those remote
     * calls threw. On disconnect the controller is dropped and the service is bound again.
     */
    private static ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtils.debug("AudioPlayerHub -- onServiceConnected --");
            getInstance().mServiceController = IPlayBackServiceController.Stub.asInterface(service);
            try {
                getInstance().mServiceController.init(getInstance().mEngineNotify);
                if (getInstance().mConfig.isOpenPlayNotify()) {
                    getInstance().mServiceController.setNotificationClassName(
                            AudioPlayerHub.getConfig().getPlayNotifySupport().getClass().getName());
                }
            } catch (RemoteException e) {
                LogUtils.error("AudioPlayerHub ServiceConnection", e);
            }
            mIsInited = true;
            mInstance.mCallBack.onAudioPlayerInitSuccess();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            LogUtils.debug("AudioPlayerHub -- onServiceDisconnected --");
            getInstance().mServiceController = null;
            bindSerivce();
        }
    };

    /**
     * A URL that arrives after the user left the preparing state (paused, stopped or loaded
     * another track) does not start playback; failures are raised as 8009 through the engine
     * notifier, with the request's own error code as the extra code.
     */
    private static AskRemoteUrl.AskRemoteUrlListener mQueryRemoteUrlCallBack =
            new AskRemoteUrl.AskRemoteUrlListener() {
                @Override
                public void onError(Music m, int errorCode) {
                    LogUtils.debug("AskRemoteUrlListener -- onError -- ");
                    getInstance().mEngineNotify.notifyError(8009, errorCode);
                    getInstance().mCallBack.onAskRemoteUrlError(m);
                }

                @Override
                public void onReady(Music m, String url) {
                    LogUtils.debug("AudioPlayerHub -- AskRemoteUrlListener -- onReady ");
                    getInstance().mCallBack.onAskRemoteUrlReady(m);
                    if (mCurrentSate.isPreparing()) {
                        LogUtils.debug("AudioPlayerHub -- AskRemoteUrlListener -- isPreparing ");
                        playCurMusic();
                    }
                }

                @Override
                public void onCanceled(Music m) {
                    getInstance().mCallBack.onAskRemoteUrlCanceled(m);
                }
            };

    /**
     * When the path arrives, playCurMusic runs getDataSource again, which now finds the temp path
     * and returns it.
     */
    private static AskLocalPath.AskLocalPathListener mAskLocalPathCallBack =
            new AskLocalPath.AskLocalPathListener() {
                @Override
                public void onError() {
                    LogUtils.debug("AskLocalPathListener -- onError -- ");
                    getInstance().mEngineNotify.notifyError(8009, -1);
                }

                @Override
                public void onReady(Music m, String localPath) {
                    LogUtils.debug("AudioPlayerHub -- AskLocalPathListener -- onReady ");
                    if (mCurrentSate.isPreparing()) {
                        LogUtils.debug("AudioPlayerHub -- AskLocalPathListener -- isPreparing ");
                        playCurMusic();
                    }
                }
            };

    private static AskMusicFile.AskMusicListener mMusicDownloadCallBack = new AskMusicListenerImpl();

    /**
     * Lyric failures go straight to the listeners with code 8013 and do not change the player
     * state.
     */
    private static AskLyricFile.LyricReadyCallback mLyricReadyCallBack = new AskLyricFile.LyricReadyCallback() {
        @Override
        public void onReady(String localPath) {
            getInstance().mCallBack.onLyricReady(localPath);
        }

        @Override
        public void onError() {
            getInstance().mCallBack.onError(getInstance().mCurMusic, 8013, -1);
        }
    };

    /**
     * Turns engine events into state changes on the outer hub. isInterrputed marks a completion
     * that came early on a cached track, while offline or after download error 8008. With it set,
     * the next 8015 engine error pauses and is reported, instead of restarting the timer.
     */
    private final class PlayEngineNotifyImpl extends PlayEngineNotify {
        private static final int ASSERT_COMPLETE_THRESHOLD_IN_MS = 2000;
        private boolean isInterrputed = false;

        /**
         * A duration of 0 or less from the engine keeps the existing duration. Playing clears any
         * pending seek target and starts progress polling.
         */
        @Override
        protected void onPlaying(int dur) {
            LogUtils.debug("AudioPlayerHub -- mEngineNotify -- onPlaying -- dur  " + dur);
            setPlayerPlaying(true);
            mCurrentSate.setPlaying();
            sIsSeeking = false;
            sSeekTime = -1;
            Music m = getInstance().mCurMusic;
            if (m != null) {
                if (dur > 0) {
                    m.setDuration(dur);
                }
                notifyServiceStateChange(PlayerHubState.PLAYING);
                getInstance().mCallBack.onPlaying(m);
                getInstance().startUpdateTime();
            }
        }

        /**
         * The paused flag is set only when the player holds a usable source, so a later play from
         * original, preparing or a fatal error loads the source again.
         */
        @Override
        protected void onPaused() {
            LogUtils.debug("AudioPlayerHub -- mEngineNotify -- onPaused --  ");
            setPlayerPlaying(false);
            if (!isNeedResetPlayer()) {
                mCurrentSate.setPaused();
            }
            getInstance().stopUpdateTime();
            notifyServiceStateChange(PlayerHubState.PAUSED);
            getInstance().mCallBack.onPaused();
        }

        @Override
        protected void onSeeking() {
            LogUtils.debug("AudioPlayerHub -- mEngineNotify -- onSeeking --  ");
            sIsSeeking = true;
        }

        @Override
        protected void onSeeked() {
            LogUtils.debug("AudioPlayerHub -- mEngineNotify -- onSeeked --  ");
            sIsSeeking = false;
        }

        @Override
        protected void onSeekFailed() {
            LogUtils.debug("AudioPlayerHub -- mEngineNotify -- onSeekFailed --  ");
            sIsSeeking = false;
        }

        /**
         * Clears the pending seek target, so a later refresh shows the engine position.
         */
        @Override
        protected void onStoped() {
            LogUtils.debug("AudioPlayerHub -- mEngineNotify -- onStoped --  ");
            setPlayerPlaying(false);
            mCurrentSate.setStoped();
            sSeekTime = -1;
            getInstance().stopUpdateTime();
            notifyServiceStateChange(PlayerHubState.STOPED);
            getInstance().mCallBack.onStoped(getInstance().mCurMusic);
        }

        /**
         * pause() runs before setError, so pause decides reset-or-pause from the state before this
         * error. For 8015 after an early completion with a known duration, it pauses, reports and
         * returns without recording the error. Otherwise 8015 restarts polling and is recorded
         * like any error. An offline cached track that is not local is paused.
         */
        @Override
        protected void onError(int what, int errorCode) {
            LogUtils.error("AudioPlayerHub -- mEngineNotify -- onError -- id = " + what + mCurrentSate.hasPlaying() + "|" + mCurrentSate.getState());
            sIsSeeking = false;
            Music m = getCurMusic();
            if (m != null) {
                if (what == 8015 && !mCurrentSate.hasStoped()) {
                    if (m.getDuration() > 0 && isInterrputed) {
                        isInterrputed = false;
                        pause();
                        notifyServiceStateChange(PlayerHubState.ERROR, what);
                        getInstance().mCallBack.onError(m, what, errorCode);
                        return;
                    } else {
                        getInstance().startUpdateTime();
                    }
                }
                if (!NetworkUtil.isOnline(mContext) && !m.isLocalMusic() &&
                        mConfig.isOpenLocalCache() && !mCurrentSate.hasStoped()) {
                    pause();
                }
                notifyServiceStateChange(PlayerHubState.ERROR);
                getInstance().mCallBack.onError(mCurMusic, what, errorCode);
                mCurrentSate.setError(what, errorCode);
            }
        }

        /**
         * A completion counts as early when at least 2000 ms remain and pos is not 0. For example,
         * duration 180000 and pos 120000 leave 60000, so a cached track online with no error seeks
         * back to 120000. pos 179500 leaves 500 and is a real end. Offline, the track is paused
         * instead; error 8008 sets isInterrputed before the seek.
         */
        @Override
        protected void onComplete(int pos) {
            LogUtils.debug("AudioPlayerHub -- mEngineNotify -- onComplete -- pos:" + pos);
            sIsSeeking = false;
            sSeekTime = -1;
            setPlayerPlaying(false);
            mCurrentSate.clearPlaying();
            Music m = getCurMusic();
            if (m != null) {
                int remainTime = m.getDuration() - pos;
                LogUtils.debug("AudioPlayerHub -- mEngineNotify -- onComplete -- remainTime:" + remainTime);

                // Completion reported well before the end: try to resume instead of moving on
                if (m.getDuration() - pos >= ASSERT_COMPLETE_THRESHOLD_IN_MS && pos != 0) {
                    if (!m.isLocalMusic() && mConfig.isOpenLocalCache()) {
                        if (!NetworkUtil.isOnline(mContext)) {
                            pause();
                            if (mCurrentSate.hasError()) {
                                isInterrputed = true;
                                getInstance().mEngineNotify.notifyError(8015, 1002);
                                mCurrentSate.clearBuffering();
                                mCurrentSate.setError(8015, 1002);
                            }
                            return;
                        } else if (mCurrentSate.hasError() &&
                                mCurrentSate.getErrorCode() == 8008) {
                            isInterrputed = true;
                            seek(pos, false);
                            return;
                        } else if (!mCurrentSate.hasError()) {
                            LogUtils.debug("AudioPlayerHub -- mEngineNotify -- onComplete model:" + Build.MODEL);
                            seek(pos, false);
                            return;
                        }
                    }
                    // Async local-path tracks that end early resume from the stored position.
                    if (m.isAsyncGetLocalPath()) {
                        seek(m.getLastPlayTime(), false);
                        return;
                    }
                }

                getInstance().stopUpdateTime();
                // A download still running means the player hit the end of the data it has, so it
                // waits in buffering instead of finishing.
                if (AskMusicFile.isAsking()) {
                    getInstance().mCurMusic
                            .setLastPlayTime(getInstance().mCurMusic.getLastPlayTime());
                    freezeAndResetSource();
                    mCurrentSate.setPlaying();
                    mCurrentSate.setBuffering();
                    getInstance().mCallBack.onBuffering(0);
                } else if (!mCurrentSate.hasError()) {
                    // The completion MyPEPlayer sends after an error keeps the error state: the
                    // screens pick stop or next (RbtPlayControl.handleErrorOrSingleRepeat).
                    mCurrentSate.setOriginal();
                    Music mTempMusic = getInstance().mCurMusic;
                    getInstance().mCallBack.onComplete(mTempMusic);
                    notifyServiceStateChange(PlayerHubState.ORIGINAL);
                    PlayList p = getCurPlayList();
                    // A local track with a zero duration in single-song repeat, or in list repeat
                    // with one item, completes without advancing; every other case moves to the
                    // next track as an automatic advance.
                    if (mTempMusic != null && mTempMusic.getDuration() == 0 && mTempMusic.isLocalMusic() &&
                            p != null && (p.getPlayMode() == PlayMode.SONG_REPEAT ||
                            (p.getPlayMode() == PlayMode.PLAY_LIST_REPEAT && p.getCount() == 1))) {
                        LogUtils.debug("AudioPlayerHub onComplete meet 0 dur music and song repeat");
                    } else {
                        next(false);
                    }
                }
            }
        }

        /**
         * Replies that arrive after stopUpdateTime are dropped. The engine time is clamped to the
         * total: curTime 12000 with totalDur 10000 gives 10000. The elapsed time keeps the engine
         * value, but the reported and stored position use a pending seek target if there is one.
         * onProcess is called even when no music is current.
         */
        @Override
        protected void onRefreshTime(int curTime, int totalDur) {
            if (mTimerTask == null || mTimerTask.isCanceled) {
                return;
            }
            Music m = mCurMusic;
            int time = curTime > totalDur ? totalDur : curTime;
            if (m != null) {
                m.setElapsedTime(time);
                time = sSeekTime >= 0 ? sSeekTime : time;
                LogUtils.debug("AudioPlayerHub onRefreshTime:" + time);
                m.setLastPlayTime(time);
                if (totalDur > 0) {
                    m.setDuration(totalDur);
                }
            }
            mCallBack.onProcess(m, time, totalDur);
        }

        /**
         * Values below 100 mean buffering and 100 means done. A buffering start during playback,
         * after a failed download and with no seek pending, is treated as completion at the last
         * position, and onComplete then checks whether it came early. The state is marked
         * buffering only once preparation has finished.
         */
        @Override
        protected void onBuffering(boolean before, int pos) {

            Music m = mInstance.mCurMusic;
            if (m == null || mCurrentSate.isOriginal()) {
                return;
            }
            LogUtils.debug("AudioPlayerHub -- mEngineNotify -- onBuffering -- percent = " + pos);
            if (pos < 100) {
                if (before) {
                    setPlayerPlaying(false);
                }
                if (before && AskMusicFile.isDownloadError() && mCurrentSate.hasPlaying() && sSeekTime == -1) {
                    onComplete(m.getLastPlayTime());
                    return;
                }
                if (!mCurrentSate.hasPreparing()) {
                    mCurrentSate.setBuffering();
                }
                notifyServiceStateChange(PlayerHubState.BUFFERING);
                mCallBack.onBuffering(pos);
            } else {
                mCurrentSate.clearBuffering();
            }

            // Streaming progress is estimated only for remote URLs without local cache. It is
            // (lastPlayTime + pos * 10) * 100 / duration with integer division: lastPlayTime
            // 50000, pos 40 and duration 200000 give 50400 * 100 / 200000 = 25.
            if (mInstance.mConfig.isOpenRequestRemoteUrl() && m.getRemoteUrl() != null &&
                    !m.isLocalMusic() && !mInstance.mConfig.isOpenLocalCache()) {
                int totalPos = m.getDuration() <= 0 ? 0 : (m.getLastPlayTime() + pos * 1000 / 100) * 100 / m.getDuration();
                mCallBack.onTotalBuffering(m, totalPos);
            }
        }

        /**
         * Sends the engine's cache progress to the listeners unchanged.
         */
        @Override
        protected void onTotalBuffering(Music m, int percent) {
            LogUtils.debug("AudioPlayerHub -- mEngineNotify -- onTotalBuffering:" + percent);
            mCallBack.onTotalBuffering(m, percent);
        }
    }

    /**
     * Runs on the Timer thread; the flag stops a run that was queued before stopUpdateTime.
     */
    private class MyTimerTask extends TimerTask {
        private boolean isCanceled;

        @Override
        public void run() {
            if (!isCanceled) {
                updateTime();
            }
        }
    }

    /**
     * Events from the music file download. They decide whether the downloaded data starts
     * playback, resumes a stalled one, or just clears buffering.
     */
    private final static class AskMusicListenerImpl implements AskMusicFile.AskMusicListener {
        @Override
        public void onReady(int dur) {
            LogUtils.debug("AudioPlayerHub -- AskMusicListener -- onReady -- pos = " + dur);
            Music m = getCurMusic();
            if (m != null) {
                if ((mCurrentSate.hasPreparing() || mCurrentSate.hasPrepared()) && !mCurrentSate.hasPaused()) {
                    LogUtils.debug("AudioPlayerHub -- AskMusicListener -- onReady -- isPreparing");
                    if (m.getDuration() == 0 &&
                            m.getTotalSize() > m.getDownloadedSize()) {
                        prepare();
                    } else {
                        playCurMusic();
                    }
                } else if ((mCurrentSate.hasPrepared() || mCurrentSate.hasPlaying()) &&
                        mCurrentSate.hasBuffering() && !mCurrentSate.hasPaused() && m.getDuration() > 0) {
                    LogUtils.debug("AudioPlayerHub -- AskMusicListener -- onReady -- seek");
                    seek(dur, false);
                } else if (m.getDuration() > 0) {
                    mCurrentSate.clearBuffering();
                }
            }
        }

        /**
         * A failure while buffering or preparing is fatal and goes through the engine as 8015.
         * Otherwise 8008 is recorded and reported directly, and playback continues from what is
         * already cached.
         */
        @Override
        public void onError(int extraCode) {
            LogUtils.debug("AudioPlayerHub -- AskMusicListener -- onError ");
            if (mCurrentSate.hasBuffering() || mCurrentSate.isPreparing()) {
                getInstance().mEngineNotify.notifyError(8015, extraCode);
                mCurrentSate.clearBuffering();
                mCurrentSate.setError(8015, extraCode);
            } else {
                mCurrentSate.clearBuffering();
                mCurrentSate.setError(8008, extraCode);
                getInstance().mCallBack.onError(getInstance().mCurMusic, 8008, extraCode);
            }
        }

        /**
         * Ignored before any load. While preparing, progress is only forwarded as buffering. When
         * the player is playing normally, the current position becomes the seek target and the
         * source is reset, so playback does not run past the downloaded data; the next onReady
         * resumes from that position.
         */
        @Override
        public void onBuffering(int pos) {
            LogUtils.debug("AudioPlayerHub AskMusicListener  onBuffering:" + pos + "|" + mCurrentSate.getState());
            if (mCurrentSate.isOriginal()) {
                return;
            }
            if (mCurrentSate.hasPreparing()) {
                getInstance().mEngineNotify.notifyBuffering(false, pos);
                return;
            }
            if (isMediaPlayerPlaying() && !mCurrentSate.hasBuffering() && !mCurrentSate.hasError()) {
                if (mInstance != null) {
                    Music m = mInstance.mCurMusic;
                    if (m != null) {
                        sSeekTime = m.getLastPlayTime();
                    }
                }
                freezeAndResetSource();
            }
            mCurrentSate.setBuffering();
            if (mCurrentSate.hasPlaying()) {
                getInstance().mEngineNotify.notifyBuffering(false, pos);
            }
            LogUtils.debug("AudioPlayerHub -- AskMusicListener -- isBuffering end");
        }

        /**
         * Sends the download's cache progress on through the engine notifier.
         */
        @Override
        public void onTotalBuffering(Music m, int percent) {
            getInstance().mEngineNotify.notifyCacheProgress(m, percent);
        }
    }
}
