/*
 * Adapts a native PEPlayer engine to the IMyPlayer contract, tracking play state in the object
 * from MyPlayerState.getPlayerState() and reporting every transition to a MyPlayListener. Public
 * calls run under mLock; engine events arrive in the inner MyListenerCallBack, which hands most of
 * its work to a single-thread executor that takes the same lock again. Requests made while
 * preparing or seeking are stored as a pending preparedAction or seekedAction and replayed when
 * onPrepared or onSeekComplete runs. Buffering samples drive the move back and forth between
 * preparing and playing. The intended order is ready(), setDataSource(), then prepare(), start()
 * or seek(), with exit() to release.
 */
package com.huawei.softclient.common.audioplayer.playback.playerengine.myplayer;

import com.huawei.PEPlayerInterface.OnPEPlayerEventListener;
import com.huawei.PEPlayerInterface.OnPEPlayerSubtitleListener;
import com.huawei.PEPlayerInterface.PEError;
import com.huawei.PEPlayerInterface.PEPlayer;
import com.huawei.PEPlayerInterface.PEVolume;
import com.huawei.ambp.ability.utils.system.SystemUtil;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyPEPlayer implements IMyPlayer {
    /**
     * Play types are chosen in setDataSource from the shape of the path; they pick the buffer
     * threshold and allow an early seek while preparing only for PLAY_TYPE_VFILE.
     */
    private static final int PLAY_TYPE_LOCAL = 0;

    private static final int PLAY_TYPE_STREAM = 1;

    private static final int PLAY_TYPE_VFILE = 2;

    /**
     * Buffered milliseconds needed before playback may continue; handleBufferUpdate reports
     * progress as a percentage of this value.
     */
    private static final int SINGLE_BUFFER_TIME_FOR_LOCAL = 1 * 1000;

    private static final int SINGLE_BUFFER_TIME_FOR_STREAM = 1 * 1000;

    /**
     * Passed to the engine as 5000, because setVolume multiplies by 10000.
     */
    private static final float DEFAULT_VOLUME = 0.5f;

    private static boolean sIsLibraryLoaded = false;

    private PEPlayer mPlayer;

    private MyPlayListener mPlayCallback;

    /**
     * Registered with the engine as both event and subtitle listener, and holds the pending
     * actions to replay after prepare or seek completes.
     */
    private MyListenerCallBack mListenerCallBack = new MyListenerCallBack();

    /**
     * A single worker makes posted event tasks run one at a time, in the order they were posted;
     * exit() shuts it down and ready() builds a new one.
     */
    private ExecutorService mThreadPool = Executors
            .newFixedThreadPool(1);

    /**
     * Integer.MIN_VALUE means no buffering sample since the last reset, seek or non-buffering
     * event; a stored 0 lets a repeated 0 sample be dropped.
     */
    private int mLastPEBufferTime = Integer.MIN_VALUE;

    /**
     * Previous buffered amount seen by handleBufferUpdate, so crossing the threshold from below is
     * reported only once.
     */
    private int mLastBufferTime;

    /**
     * Target of the last doSeek; start() copies it into mPlayingTime when resuming from the seeked
     * state and then sets it to -1.
     */
    private int mSeekTime;

    /**
     * Position from the engine's latest progress event; getCurrentPosition returns this cached
     * value instead of asking the engine.
     */
    private int mPlayingTime;

    /**
     * Last seek target; seek(0) while this is 0 starts playback instead of issuing an engine seek.
     */
    private int mLastSeekPos;

    private MyPlayerState mState = MyPlayerState.getPlayerState();

    /**
     * Set by the engine's prepared event or a successful start, and cleared by ready() and
     * reset(); it gates getCurrentPosition and getDuration.
     */
    private boolean isPEPlayerPrepared;

    private int mPlayType;

    /**
     * Queued on mThreadPool after an engine error so the engine is released and re-registered
     * after the error and completion callbacks have run.
     */
    private Runnable mResetRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.debug("MyPlayer -- mResetRunnable run ");
            reset();
        }
    };

    /**
     * Last requested volume, kept even with no engine so prepare() and start() can apply it right
     * after the engine starts.
     */
    private float mVolume = DEFAULT_VOLUME;

    /**
     * Guards the engine and all state; Java monitors are reentrant, so nested calls such as seek
     * calling getDuration or onPrepared calling seek do not block themselves.
     */
    private Object mLock = new Object();

    /**
     * Holds the path after prefixing by setDataSource, so resetDataSourceAndSeek can hand the
     * engine the same URL.
     */
    private String mPlayPath;

    /**
     * No engine exists until ready() runs, and setDataSource, prepare, start and seek call mPlayer
     * directly.
     */
    public MyPEPlayer(MyPlayListener callback) {
        this.mPlayCallback = callback;
    }

    /**
     * After this, mPlayer is null and the executor accepts no new tasks; ready() must run again
     * before further playback.
     */
    public void exit() {
        synchronized (mLock) {
            if (mPlayer != null) {
                mPlayer.PEPlayer_Release();
                mPlayer = null;
            }
            mThreadPool.shutdown();
        }
    }

    /**
     * Paused counts as ready even when isPEPlayerPrepared is false, so the position survives a
     * pause requested during preparation.
     */
    public int getCurrentPosition() {
        synchronized (mLock) {
            if (isPEPlayerPrepared || mState.isPaused()) {
                return mPlayingTime;
            } else {
                LogUtils.debug("getCurrentPosition not prepared");
                return 0;
            }
        }
    }

    /**
     * A null answer from the engine becomes 0.
     */
    public int getPlayBPS() {
        Integer bps = (Integer) mPlayer
                .PEPlayer_GetInfo(442118926);
        return bps != null ? bps : 0;
    }

    /**
     * Reads the duration from the engine on each call; before preparation, outside the paused
     * state, it returns 0, which onCompletion checks.
     */
    public int getDuration() {
        synchronized (mLock) {
            if (isPEPlayerPrepared || mState.isPaused()) {
                return (Integer) mPlayer
                        .PEPlayer_GetInfo(243122910);
            } else {
                LogUtils.debug("getDuration not prepared");
                return 0;
            }
        }
    }

    /**
     * <pause>的结果 <br>
     * 1.播放状态变为暂停状态 <br>
     * 准备或seek过程中调用时，在完成后再暂停
     */
    public void pause() {
        // While preparing or seeking the pause is only recorded and runs from onPrepared or
        // onSeekComplete; any state other than those and started or seeked ignores the call.
        synchronized (mLock) {
            LogUtils.debug("MyPlayer -- pause:" + mState.getCode());
            if (mState.isPreparing()) {
                LogUtils.debug("MyPlayer -- pause 1");
                mListenerCallBack.setPreparedAction(MyListenerCallBack.PREPARED_PAUSE);
            } else if (mState.isSeeking()) {
                mListenerCallBack.setSeekedAction(MyListenerCallBack.SEEKED_PAUSE);
                LogUtils.debug("MyPlayer -- pause 2");
            } else if (mState.isStarted() || mState.isSeeked()) {
                try {
                    LogUtils.debug("MyPlayer -- pause 4");
                    mPlayer.PEPlayer_Pause();
                    mState.setPaused();
                    mPlayCallback.onPause();
                } catch (Exception ex) {
                    LogUtils.error("MyPlayer pause", ex);
                    // Engine failures are reported as code 8004 with extra -1.
                    mPlayCallback.onError(8004,
                            -1);
                }
            } else {
                LogUtils.debug("MyPlayer -- pause 3:" + mState.getCode());
            }
        }
    }

    /**
     * <ready>会引起 <br>
     * 1.已有播放器时先释放 <br>
     * 2.重新注册事件 <br>
     * <p>
     * <ready>的结果 <br>
     * 1.播放状态变为初始状态
     */
    public void ready() {
        // Calling this again keeps the same PEPlayer object but releases it and registers the
        // listeners again, so state from the earlier source is dropped.
        synchronized (mLock) {

            LogUtils.debug("MyPlayer -- ready ");

            // exit() leaves a shut-down executor that cannot accept tasks, so a fresh single
            // thread is created.
            if (mThreadPool.isShutdown()) {
                mThreadPool = Executors.newFixedThreadPool(1);
            }

            if (mPlayer == null) {
                mPlayer = new PEPlayer();
            } else {
                LogUtils.debug("MyPlayer release start:"
                        + System.currentTimeMillis());
                mPlayer.PEPlayer_Release();
                isPEPlayerPrepared = false;

                mLastPEBufferTime = Integer.MIN_VALUE;

                mLastSeekPos = 0;
                LogUtils.debug("MyPlayer release end:"
                        + System.currentTimeMillis());

            }

            // 注册事件
            initListeners(mPlayer);

            // Idle makes start() return at once until setDataSource moves the state to
            // initialized.
            mState.setIdel();

        }

    }

    /**
     * <Seek>的结果 <br>
     * 从设置的位置开始播放；尚未准备好时，在准备完成后再跳转
     * 
     * @param pos
     *            跳转的位置
     */

    @Override
    public void seek(int pos) {
        // Handles a seek differently by state: it seeks again during a seek, seeks early only for
        // a vfile that is preparing, clamps and seeks once playable, and otherwise stores the
        // target for onPrepared.
        synchronized (mLock) {
            LogUtils.debug("MyPlayer -- seek " + pos);
            if (mState.isSeeking()) {
                LogUtils.debug("MyPlayer -- is seeking");
                doSeek(pos);
            } else if (mState.isPreparing() && (getCurrentPosition() > pos)
                    && (PLAY_TYPE_VFILE == mPlayType)) {
                LogUtils.debug("MyPlayer -- vfile is preparing");
                doSeek(pos);
            } else if (mState.hasStarted() || mState.hasPaused()
                    || mState.isPrepared()) {
                // Clamps the target into the range 0 to duration: for example -500 becomes 0, and
                // 900000 with a 240000 duration becomes 240000.
                if (pos < 0) {
                    pos = 0;
                }

                if (pos > getDuration()) {
                    pos = getDuration();
                }
                int currentPos = getCurrentPosition();
                // Seeking to the exact paused position skips the engine and runs the completion
                // path directly, which marks the state seeked and resumes through start().
                if (currentPos == pos && pos > 0 && mState.isPaused()) {
                    LogUtils.debug("MyPlayer -- seek resume");
                    mListenerCallBack.onSeekComplete();
                } else if (pos == 0 && mLastSeekPos == 0) {
                    start();
                } else {
                    doSeek(pos);
                }
            } else {
                LogUtils.debug("MyPlayer -- seek not started or paused:"
                        + mState.getCode());
                // From initialized or stopped, start() begins preparation and onPrepared later
                // calls seek with the stored position; during preparation only the position is
                // stored.
                if (mState.isInitialized() || mState.isStoped()) {
                    mListenerCallBack.setPreparedAction(MyListenerCallBack.PREPARED_SEEK);
                    mListenerCallBack.setNextSeekPos(pos);
                    start();
                } else if (mState.isPreparing()) {
                    mListenerCallBack.setPreparedAction(MyListenerCallBack.PREPARED_SEEK);
                    mListenerCallBack.setNextSeekPos(pos);
                }
            }
        }
    }

    /**
     * Marks the state seeking before calling the engine so buffer events treat the next threshold
     * crossing as seek completion; if the engine returns -1, the earlier state code is put back.
     */
    private void doSeek(int pos) {
        synchronized (mLock) {
            LogUtils.debug("MyPlayer -- doSeek:" + pos);
            try {
                mSeekTime = pos;
                int state = mState.getCode();
                mState.setSeeking();
                mPlayCallback.onSeeking(pos);
                if (mPlayer.PEPlayer_SeekTo(pos) == -1) {
                    mState.setState(state);
                    LogUtils.error("MyPlayer doSeek failed");
                    mPlayCallback.onSeekFailed();
                }
                // Resetting the buffer tracking makes the first sample after the seek count as
                // new, even a 0.
                mLastSeekPos = pos;
                mLastBufferTime = 0;

                mLastPEBufferTime = Integer.MIN_VALUE;
            } catch (Exception ex) {
                LogUtils.error("MyPlayer -- seek", ex);
                // An exception during the seek is reported as code 8006 with the target as extra.
                mPlayCallback.onError(8006, pos);
            }

        }
    }

    /**
     * Releases the engine and registers the listeners again on the same object, returning to idle
     * with position and buffer tracking cleared; pending prepared or seeked actions stay in the
     * callback.
     */
    private void reset() {
        synchronized (mLock) {
            LogUtils.debug("MyPlayer -- reset ");
            try {
                mPlayer.PEPlayer_Release();
                initListeners(mPlayer);
                mState.setIdel();
                mPlayingTime = 0;
                mLastBufferTime = 0;
                mLastPEBufferTime = Integer.MIN_VALUE;
                mLastSeekPos = 0;
                isPEPlayerPrepared = false;
            } catch (Exception e) {
                // Failures are only logged, because this also runs on the executor after an error,
                // where no caller can handle them.
                LogUtils.error("MyPlayer -- reset", e);
            }
        }
    }

    /**
     * <resetDataSourceAndSeek> 等同于<reset> + <重设数据源> + <Seek>
     * 
     * @param pos
     */
    public void resetDataSourceAndSeek(int pos) {
        // Does not prepare again: after reset the state is idle, and doSeek moves it straight to
        // seeking, so the buffer-finish or buffering events complete the seek and start playback.
        synchronized (mLock) {
            LogUtils.debug("MyPlayer -- resetDataSourceAndSeek:" + pos);
            reset();
            try {
                mPlayer.PEPlayer_SetUrl(mPlayPath);
                doSeek(pos);
            } catch (Exception e) {
                LogUtils.error("MyPlayer resetDataSourceAndSeek", e);
                // Failures here use the same code, 8001, as setDataSource.
                mPlayCallback.onError(8001, -1);
            }
        }
    }

    public void setDataSource(String path, long totalSize) {
        // path类型分为三种
        // 1.本地文件(加file://前缀)
        // 2.vfile文件(vfile://文件大小@path)
        // 3.http://开头的远程文件
        synchronized (mLock) {
            if (path.startsWith("/")) {
                if (totalSize > 0) {
                    mPlayType = PLAY_TYPE_VFILE;
                    path = "vfile://" + totalSize + "@" + path;
                } else {
                    mPlayType = PLAY_TYPE_LOCAL;
                    path = "file://" + path;
                }
            } else if (path.startsWith("http://")) {
                mPlayType = PLAY_TYPE_STREAM;
            } else {
                mPlayType = PLAY_TYPE_LOCAL;
            }

            LogUtils.debug("MyPlayer -- setDataSource  path = " + path);

            // The engine is released and re-registered before the new URL is set, so state from
            // the previous source is dropped.
            reset();

            try {
                mPlayer.PEPlayer_SetUrl(path);
                mState.setInitianlized();
                // Stored only after the engine accepts the URL, so a failed call keeps the
                // previous path for resetDataSourceAndSeek.
                mPlayPath = path;
            } catch (Exception ex) {
                LogUtils.error("MyPlayer setDataSource", ex);
                mPlayCallback.onError(8001, -1);
            }
        }
    }

    /**
     * The 0 to 1 value is scaled to an integer by 10000 with truncation: 0.5 becomes 5000 and
     * 0.33333 becomes 3333.
     */
    public void setVolume(float volume) {
        synchronized (mLock) {
            mVolume = volume;
            if (mPlayer != null) {
                PEVolume pev = new PEVolume();
                pev.volume = (int) (mVolume * 10000);
                LogUtils.debug("MyPlayer -- setVolume:" + pev.volume);
                mPlayer.PEPlayer_SetParam(543516631, pev);
            }
        }

    }

    @Override
    public void prepare() {
        LogUtils.debug("MyPlayer -- prepare 0");
        synchronized (mLock) {
            // Only acts from the initialized state; PREPARED_DO_NOTHING makes onPrepared mark the
            // engine prepared without starting playback.
            if (mState.isInitialized()) {
                LogUtils.debug("MyPlayer -- prepare 1");
                mListenerCallBack.setPreparedAction(MyListenerCallBack.PREPARED_DO_NOTHING);
                mPlayer.PEPlayer_Start();
                if (mVolume != -1.0f) {
                    setVolume(mVolume);
                }
                mState.setPreparing();
                mPlayCallback.onPreparing();
            }
        }
    }

    /**
     * <start>的结果 <br>
     * 1.已准备好时，播放状态变为播放状态<br>
     * 2.未准备好时，先进入准备状态
     */
    public void start() {
        synchronized (mLock) {
            LogUtils.debug("MyPlayer -- start ");
            // Idle, already started and preparing all return without change; a start during
            // preparation relies on onPrepared treating an unset action as start.
            if (mState.isIdel() || mState.isStarted() || mState.isPreparing()) {
                return;
            }

            // During a seek the start is deferred to onSeekComplete.
            if (mState.isSeeking()) {
                mListenerCallBack.setSeekedAction(MyListenerCallBack.SEEKED_START);
            } else {
                try {
                    if (mState.isPaused()) {
                        LogUtils.debug("MyPlayer -- start 1");
                        mPlayer.PEPlayer_Play();
                        mState.setStarted();
                        mPlayCallback.onStarted(getDuration());
                        isPEPlayerPrepared = true;
                    } else if (mState.isSeeked()) {
                        LogUtils.debug("MyPlayer -- start 2");
                        mPlayer.PEPlayer_Play();
                        mState.setStarted();
                        // Updates the cached position to the seek target so getCurrentPosition
                        // shows it before the next progress event.
                        if (mSeekTime >= 0) {
                            mPlayingTime = mSeekTime;
                            mSeekTime = -1;
                        }
                        mPlayCallback.onStarted(getDuration());
                        isPEPlayerPrepared = true;
                    } else if (mState.isPrepared()) {
                        LogUtils.debug("MyPlayer -- start 3");
                        mPlayer.PEPlayer_Play();
                        mState.setStarted();
                        mPlayCallback.onStarted(getDuration());
                        isPEPlayerPrepared = true;
                    } else {

                        LogUtils.debug("MyPlayer -- start 4");

                        /**
                         * preparedAction未设置且nextSeekPos为0时，
                         * 设置为PREPARED_START，准备完成后开始播放
                         */

                        if (mListenerCallBack.preparedAction == -1
                                && mListenerCallBack.nextSeekPos == 0) {
                            mListenerCallBack.setPreparedAction(MyListenerCallBack.PREPARED_START);
                        }

                        mPlayer.PEPlayer_Start();
                        if (mVolume != -1.0f) {
                            setVolume(mVolume);
                        }
                        mState.setPreparing();
                        mPlayCallback.onPreparing();

                    }
                } catch (Exception ex) {
                    LogUtils.error("MyPlayer -- start", ex);
                    mPlayCallback.onError(8003, -1);
                }
            }
        }

    }

    /**
     * <stop>的结果 <br>
     * 1.播放状态变为停止状态 <br>
     * 准备过程中调用时，在准备完成后再停止
     */
    public void stop() {
        // During preparation the stop is deferred to onPrepared; otherwise it runs once, since an
        // already stopped player is skipped.
        synchronized (mLock) {
            LogUtils.debug("MyPlayer -- stop ");
            if (mState.isPreparing()) {
                mListenerCallBack.setPreparedAction(MyListenerCallBack.PREPARED_STOP);
            } else if (!mState.isStoped() && mPlayer != null) {
                try {
                    mPlayer.PEPlayer_Stop();
                    mState.setStoped();
                    mPlayCallback.onStop();
                } catch (Exception ex) {
                    LogUtils.error("MyPlayer -- stop", ex);
                    // The extra value sent with code 8005 is the state code at the time of
                    // failure.
                    mPlayCallback.onError(8005,
                            mState.getCode());
                }
            }
        }

    }

    /**
     * Must run after every PEPlayer_Release, as ready() and reset() do, because the engine is
     * initialized again with the callback object here.
     */
    private void initListeners(PEPlayer player) {
        if (sIsLibraryLoaded == false) {
            sIsLibraryLoaded = true;
        }
        LogUtils.debug("MyPlayer -- initListeners init begin1");
        player.PEPlayer_Init(mListenerCallBack, mListenerCallBack);
        LogUtils.debug("MyPlayer -- initListeners init end2");

        // 设置音频输出设备类型
        if (SystemUtil.getAndroidSDKVersion() >= 14) {
            player.PEPlayer_SetParam(
                    188318423, "OPENSLES");
        } else {
            player.PEPlayer_SetParam(
                    188318423, "AUDIOTRACK");
        }

    }

    /**
     * Two engine codes map to 8010, two more to 8015, and every other code to 1; for example,
     * 325429021 becomes 8015.
     */
    private int mapPE2AudioPlayerErrorCode(int code) {
        switch (code) {
        case 325386966:
        case 325445081:
            code = 8010;
            break;
        case 325429021:
        case 439207759:
            code = 8015;
            break;
        default:
            code = 1;
            break;
        }
        return code;
    }

    /**
     * Each play type maps to a constant; since both constants are 1000, every type currently waits
     * for one second of buffer.
     */
    private int getSingleBufferTime() {
        int time = 0;
        switch (mPlayType) {
        case PLAY_TYPE_LOCAL:
            time = SINGLE_BUFFER_TIME_FOR_LOCAL;
            break;
        case PLAY_TYPE_STREAM:
            time = SINGLE_BUFFER_TIME_FOR_STREAM;
            break;
        case PLAY_TYPE_VFILE:
            time = SINGLE_BUFFER_TIME_FOR_LOCAL;
            break;
        default:
            time = SINGLE_BUFFER_TIME_FOR_LOCAL;
            break;
        }
        return time;
    }

    /**
     * Receives engine events and replays deferred requests; PREPARED_* values are read by
     * onPrepared and SEEKED_* values by onSeekComplete, so the overlapping numbers do not collide.
     */
    private class MyListenerCallBack implements OnPEPlayerEventListener,
            OnPEPlayerSubtitleListener {

        private static final int PREPARED_SEEK = 0;

        private static final int PREPARED_PAUSE = 1;

        private static final int PREPARED_STOP = 2;

        private static final int PREPARED_START = 3;

        private static final int PREPARED_DO_NOTHING = 4;

        private static final int SEEKED_PAUSE = 1;

        private static final int SEEKED_START = 2;

        /**
         * -1 means no stored seek target; onPrepared requires a real value before seeking.
         */
        private int nextSeekPos = -1;

        private int preparedAction = -1;

        private int seekedAction = -1;

        public void onBuffering(final int percent) {

            mPlayCallback.onBuffering(percent);
        }

        public void onCompletion(boolean iswrong) {
            LogUtils.debug("MyPlayer -- onCompletion  ");
            LogUtils.debug("MyPlayer -- getCurrentPosition:"
                    + getCurrentPosition());
            LogUtils.debug("MyPlayer -- getDuration:" + getDuration());
            // getDuration returns 0 when not prepared and not paused, so a normal end in that case
            // is also reported as error 1 before the completion call.
            if ((iswrong == false) && (getDuration() == 0)) {
                // 非错误结束但时长为0，回调错误
                mPlayCallback.onError(1,0);
            }
            mPlayCallback.onComplete(getCurrentPosition());
        }

        /**
         * Reports the mapped code, then a completion flagged as wrong, then queues a reset; since
         * this already runs on the single executor, the reset runs after it finishes.
         */
        public void onError(int what, int extra) {
            LogUtils.debug("MyPlayer -- onError -- what = " + what + "|extra ="
                    + extra);

            mPlayCallback.onError(mapPE2AudioPlayerErrorCode(what), extra);
            onCompletion(true);
            mThreadPool.execute(mResetRunnable);
        }

        @Override
        public void onPEPlayerEvent(int event) {
            // Events are matched by raw code, with the log text naming each; most work goes to the
            // executor so this listener returns quickly.
            switch (event) {
            case 443610766:
                isPEPlayerPrepared = true;
                LogUtils.debug("MyPlayer OnPEPlayerEvent PE_EVENT_PREPARED");
                break;
            case 205649550:
                final int cumulativebufferedMsec = (Integer) mPlayer
                        .PEPlayer_GetInfo(209520535);
                LogUtils.debug("MyPlayer OnPEPlayerEvent PE_EVENT_BUFFERING_UPDATE:"
                        + cumulativebufferedMsec);

                // Consecutive 0 samples are dropped; any other sample is queued to
                // handleBufferUpdate.
                if ((mLastPEBufferTime == 0) && (cumulativebufferedMsec == 0)) {
                    // 缓冲时间持续为0时不再重复处理
                } else {
                    mLastPEBufferTime = cumulativebufferedMsec;
                    mThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            handleBufferUpdate(cumulativebufferedMsec);
                        }
                    });
                    LogUtils.debug("MyPlayer  PE_EVENT_BUFFERING_UPDATE end");
                }
                break;
            case 443864209:
                // 更新当前播放时间
                mLastPEBufferTime = Integer.MIN_VALUE;
                // Updated without taking mLock.
                mPlayingTime = (Integer) mPlayer
                        .PEPlayer_GetInfo(442120087);

                break;

            case 205587672:
                mLastPEBufferTime = Integer.MIN_VALUE;
                // Buffer-finish completes a pending seek, and otherwise counts as prepared unless
                // the player was stopped or reset.
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mLock) {
                            LogUtils.debug("MyPlayer OnPEPlayerEvent PE_EVENT_BUFFER_FINISH:"
                                    + mState.getCode());
                            if (mState.isSeeking()) {
                                mListenerCallBack.onSeekComplete();
                            } else if (!mState.isStoped() && !mState.isIdel()
                                    && !mState.isInitialized()) {
                                mListenerCallBack.onPrepared();
                            }
                        }
                    }
                });

                break;
            case 259114588:

                mLastPEBufferTime = Integer.MIN_VALUE;
                // The error is read from the engine at event time, before the task is queued.
                final PEError error = (PEError) mPlayer
                        .PEPlayer_GetLastError();
                LogUtils.error("MyPlayer OnPEPlayerEvent PE_EVENT_ERROR:"
                        + error.code);
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        onError(error.code, 0);
                    }
                });
                break;
            case 442041560:
                // 播放结束
                mLastPEBufferTime = Integer.MIN_VALUE;
                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        onCompletion(false);
                    }
                });
                break;

            default:
                break;

            }

        }

        @Override
        public void onPEPlayerSubtitle() {
            // Do nothing
        }

        /**
         * The whole handler is skipped while paused; otherwise the state becomes prepared first,
         * so seek, stop and start act on a prepared player.
         */
        public void onPrepared() {
            LogUtils.debug("MyPlayer -- onPrepared -- preparedAction = "
                    + preparedAction);

            if (!mState.isPaused()) {
                mState.setPrepared();
                if (preparedAction == PREPARED_SEEK && nextSeekPos != -1) {
                    preparedAction = -1;
                    seek(nextSeekPos);
                    nextSeekPos = -1;
                } else if (preparedAction == PREPARED_PAUSE) {
                    preparedAction = -1;
                    // pause() only acts from started or seeked, so the state is moved to started
                    // before pausing.
                    mState.setStarted();
                    pause();
                } else if (preparedAction == PREPARED_STOP) {
                    preparedAction = -1;
                    stop();
                } else if (preparedAction == PREPARED_START
                        || preparedAction == -1) {
                    preparedAction = -1;
                    start();
                    isPEPlayerPrepared = true;
                } else if (preparedAction == PREPARED_DO_NOTHING) {
                    preparedAction = -1;
                    isPEPlayerPrepared = true;
                }
            }
        }

        /**
         * Read only by onPrepared when the action is PREPARED_SEEK.
         */
        public void setNextSeekPos(int pos) {
            nextSeekPos = pos;
        }

        public void setPreparedAction(int i) {
            LogUtils.debug("MyPlayer -- setPreparedAction  i = " + i);
            preparedAction = i;
        }

        public void setSeekedAction(int i) {
            seekedAction = i;
        }

        /**
         * Both non-pause branches call start(), so playback resumes after every seek unless a
         * pause was requested during it.
         */
        public void onSeekComplete() {
            LogUtils.debug("MyPlayer -- onSeekComplete -- seekedAction = "
                    + seekedAction);
            mState.setSeeked();
            mPlayCallback.onSeekComplete();
            if (seekedAction == SEEKED_PAUSE) {
                seekedAction = -1;
                pause();
            } else if (seekedAction == SEEKED_START) {
                seekedAction = -1;
                start();
            } else {
                seekedAction = -1;
                start();
            }
        }

        /**
         * Example with a 1000 ms threshold: a sample of 400 reports 40 and moves a started player
         * back to preparing; a later sample of 1200 reports 120 once and calls onPrepared, which
         * starts playback again.
         */
        private void handleBufferUpdate(int cumulativebufferedMsec) {
            synchronized (mLock) {
                LogUtils.debug("MyPlayer -- handleBufferUpdate begin:"
                        + cumulativebufferedMsec);

                // After exit() the engine is gone, so queued samples are dropped.
                if (mPlayer == null) {
                    return;
                }

                int singleBufferTime = getSingleBufferTime();
                if (cumulativebufferedMsec >= singleBufferTime) {
                    // The crossing percentage is not reported for a prepare() call that set
                    // PREPARED_DO_NOTHING.
                    if (mLastBufferTime < singleBufferTime
                            && preparedAction != PREPARED_DO_NOTHING) {
                        onBuffering(cumulativebufferedMsec * 100
                                / singleBufferTime);
                    }

                    // Engine state value 3 while started also goes through onPrepared, which sets
                    // prepared and calls start() again.
                    if (mState.isPreparing()
                            || (mState.isStarted() && mPlayer
                                    .PEPlayer_GetState() == 3)) {
                        onPrepared();
                    } else if (mState.isSeeking()) {
                        int state = mPlayer.PEPlayer_GetState();
                        LogUtils.debug("MyPlayer handleBufferUpdate -- 2 state:"
                                + state);

                        mListenerCallBack.onSeekComplete();
                    }
                } else {
                    if (mState.isStarted()) {
                        // 缓冲不足时切回preparing状态
                        mState.setPreparing();
                    }
                    onBuffering(cumulativebufferedMsec * 100 / singleBufferTime);
                }
                // Saved only after handling, so the next sample compares against this one.
                mLastBufferTime = cumulativebufferedMsec;
            }

            LogUtils.debug("MyPlayer -- handleBufferUpdate end");
        }

    }

}
