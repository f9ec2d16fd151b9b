/*
 * Drives ringback-tone audio playback as one shared instance over AudioPlayerHelper, turning user
 * actions into player calls and player events back into UI updates. init must run first: it stores
 * the UI callback and Handler, initialises the player once, registers PlayerCallback for player
 * events, and adds a phone-state listener that holds playback on an incoming call and resumes it
 * afterwards. Play requests rebuild the named player list, unless the chosen item is already
 * current, in which case they toggle pause and play instead. mCurStatus, mCurrentInfo and
 * currentProgress are shared between the public methods and the inner callback, which updates them
 * as the player reports changes, buffering, progress and errors.
 */
package com.quaronia.mtn.logic.player;

import android.os.Handler;
import android.os.Message;

import com.dordatix.sdk.GAUtils;
import com.dordatix.sdk.SDKRuntime;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.network.NetworkUtil;
import com.huawei.softclient.common.audioplayer.AudioPlayerHelper;
import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.palylist.PlayMode;
import com.huawei.softclient.common.audioplayer.playback.callback.IAudioPlayerCallback;
import com.quaronia.mtn.logic.player.cache.PlayerCache;
import com.quaronia.mtn.logic.player.database.RbtPlayHistoryManager;
import com.quaronia.mtn.ui.broadcast.PhoneStateBroadcastReceiver;
import com.quaronia.mtn.ui.broadcast.PhoneStateChangeListener;
import com.quaronia.mtn.logic.player.RbtPlayConfig.PlayErrorConstant;
import com.quaronia.mtn.logic.player.RbtPlayConfig.PlayStateConstant;

import java.util.ArrayList;
import java.util.List;

public class RbtPlayControl {
    private static final String LOG_TAG = "RbtPlayControl";

    /**
     * Scale for progress sent to the UI: a position is shown as a percentage from 0 to 100.
     */
    public static final int MAX_PROGRESS = 100;

    /**
     * Milliseconds per second, used by doGAReport to turn currentProgress into seconds.
     */
    public static final int TIME_TRANSFER_CONST = 1000;

    // 最终播放对象
    private RbtPlayInfo mCurrentInfo;

    /**
     * Last list accepted by a play call; next, previous and playOrPause report the no-playlist
     * error while it is null.
     */
    private RbtPlayList mPlayList;
    
    private PlayerCallback mPlayerCallback = new PlayerCallback();
    
    // 回调给UI层的Handler
    private Handler mHandler;

    // 回调给UI层的接口
    private IRbtPlayCallback mRbtPlayCallback;

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static RbtPlayControl mInstance = new RbtPlayControl();

    /**
     * Set only by pause() and cleared by the play paths, so resume() after a phone call restarts
     * only playback that hold() paused, never playback the user paused.
     */
    private boolean isPauseByUser = false;

    /**
     * Changed only by showPlayView, showPauseView and showLoadView, so it always matches the last
     * view the UI was told to show.
     */
    private PlayStatus mCurStatus = PlayStatus.STOP;
    
    public enum PlayStatus {
        BUFFER, PLAYING, STOP
    }
    
    private PhoneStateChangeListener mPhoneStateListener = new PhoneStateChangeListener() {

        // 来电话时暂停
        @Override
        public void onCallIn() {
            hold();
        }

        // 电话挂断后恢复播放
        @Override
        public void onCallEnd() {
            resume();
        }

    };

    private RbtPlayControl() {
    }

    public static RbtPlayControl getInstance() {
        return mInstance;
    }

    /**
     * The player itself is initialised only once, but the callback and phone listener are
     * registered again on every call, so init is expected once per session.
     */
    public void init(IRbtPlayCallback rbtPlayCallback, Handler handler) {
        mRbtPlayCallback = rbtPlayCallback;
        mHandler = handler;
        
        if (!AudioPlayerHelper.isAudioPlayerInited()) {

            // init前, 配置下参数
            AudioPlayerHelper.init(SDKRuntime.getContext(),
                    RbtPlayConfig.getInstance().getPlayConfig());
        }
        
        AudioPlayerHelper.registReceiver(mPlayerCallback);

        PhoneStateBroadcastReceiver.addListener(mPhoneStateListener);
    }

    public void seek(int seekProcess) {
        AudioPlayerHelper.seek(seekProcess);
    }

    /**
     * Unlike play(RbtPlayList), this path runs no null, empty or network check; a position outside
     * the list makes getCurRbtPlayInfo return null, so the list still starts playing with
     * mCurrentInfo set to null.
     */
    public void play(List<? extends RbtPlayInfo> musicList, int position) {

        mPlayList = new RbtPlayList(musicList);
        mPlayList.setCurPlayIndex(position);

        RbtPlayInfo rbtPlayInfo = mPlayList.getCurRbtPlayInfo();

        // isPlaySameRbt has a side effect: when the item is already current it toggles pause or
        // play itself and returns true, so nothing below runs.
        if (!isPlaySameRbt(rbtPlayInfo)) {

            // 显示RBT信息
            mCurrentInfo = rbtPlayInfo;
            showRbtInfo(mCurrentInfo);
            showLoadView();
            
            // 重置进度
            showPlayProgress(0);
            isPauseByUser = false;

            // 移除入播放列表，并重新设置后进行播放
            String playListName = mPlayList.getPlayListName();
            // The old list is deleted and the new items added under the same name, so the player's
            // list always mirrors mPlayList before playback starts at the chosen index.
            AudioPlayerHelper.delPlayList(playListName);
            AudioPlayerHelper.addMuiscs(mPlayList.getRbtPlayList(), playListName);
            AudioPlayerHelper.playPlayList(playListName, mPlayList.getCurPlayIndex());
        }
    }

    /**
     * Wraps a single item in a one-entry list at index 0 so it takes the checked play(RbtPlayList)
     * path.
     */
    public void play(RbtPlayInfo playInfo) {

        List<RbtPlayInfo> mMusicList = new ArrayList<RbtPlayInfo>();
        mMusicList.add(playInfo);
        RbtPlayList rbtPlayList = new RbtPlayList(mMusicList);
        rbtPlayList.setCurPlayIndex(0);
        play(rbtPlayList);
    }

    public void play(RbtPlayList rbtPlayList) {
        Logger.d(LOG_TAG, "play, " + "rbtPlayList = " + rbtPlayList);
        // A null or empty list and an offline device are all reported as the same no-playlist
        // error, and in those cases mPlayList is left unchanged.
        if (rbtPlayList == null || rbtPlayList.getRbtPlayList().isEmpty()
                || !NetworkUtil.isOnline(SDKRuntime.getContext())) {
            Logger.d(LOG_TAG, "play, rbtPlayList is null or empty");
            // 列表不存在或者无网络
            callbackToUIError(PlayErrorConstant.PLAY_EORROR_NO_PLAY_LIST);
            return;
        }
        
        mPlayList = rbtPlayList;

        RbtPlayInfo rbtPlayInfo = mPlayList.getCurRbtPlayInfo();

        if (!isPlaySameRbt(rbtPlayInfo)) {
            // 显示RBT信息
            mCurrentInfo = rbtPlayInfo;
            showRbtInfo(mCurrentInfo);
            showLoadView();
            
            // 重置进度
            showPlayProgress(0);
            isPauseByUser = false;

            // 移除入播放列表，并重新设置后进行播放
            String playListName = rbtPlayList.getPlayListName();
            AudioPlayerHelper.delPlayList(playListName);
            AudioPlayerHelper.addMuiscs(rbtPlayList.getRbtPlayList(), playListName);
            AudioPlayerHelper.playPlayList(playListName, rbtPlayList.getCurPlayIndex());
        }
    }

    public void play() {
        Logger.d(LOG_TAG, "play");
        showLoadView();
        isPauseByUser = false;
        
        // With the player in an error or original state there is nothing loaded to continue, so
        // mCurrentInfo is started again from zero progress; otherwise the paused track simply
        // continues.
        if (AudioPlayerHelper.getCurrentState().hasError()
                || AudioPlayerHelper.getCurrentState().isOriginal()) {
            showPlayProgress(0);
            AudioPlayerHelper.playMusic(mCurrentInfo);
        }
        else {
            AudioPlayerHelper.play();
        }
    }

    public void pause() {
        Logger.d(LOG_TAG, "pause");
        showPauseView();
        isPauseByUser = true;
        AudioPlayerHelper.pause();
    }

    public void stop() {
        Logger.d(LOG_TAG, "stop");
        showPauseView();
        AudioPlayerHelper.stop();
    }

    /**
     * Toggles on the player's real state rather than mCurStatus, so a buffering track counts as
     * not playing and gets play() called.
     */
    public void playOrPause() {

        if (null == mPlayList || mPlayList.getRbtPlayList().isEmpty()) {
            callbackToUIError(PlayErrorConstant.PLAY_EORROR_NO_PLAY_LIST);
            return;
        }

        if (RbtPlayControl.getInstance().isPlaying()) {
            RbtPlayControl.getInstance().pause();
        }
        else {
            RbtPlayControl.getInstance().play();
        }
    }

    public void next() {

        if (null == mPlayList) {
            Logger.w(LOG_TAG, "next, mPlayList is null");
            callbackToUIError(PlayErrorConstant.PLAY_EORROR_NO_PLAY_LIST);
            return;
        }

        AudioPlayerHelper.next();
    }

    public void previous() {

        if (null == mPlayList) {
            Logger.w(LOG_TAG, "previous, mPlayList is null");
            callbackToUIError(PlayErrorConstant.PLAY_EORROR_NO_PLAY_LIST);
            return;
        }
        AudioPlayerHelper.prev();
    }
    
    /**
     * The mode is applied to the fixed RBT_PLAYLIST name and also saved, since getPlayMode reads
     * it back from the cache, not from the player.
     */
    public void setPlayMode(PlayMode playMode) {
        Logger.d(LOG_TAG, "current playmode is " + playMode.toString());
        AudioPlayerHelper.setPlayListPlayMode(RbtPlayList.RBT_PLAYLIST_NAME, playMode);
        PlayerCache.savePlayMode(playMode);
    }
    
    /**
     * Resets only the saved mode; the mode already set on the player's list stays until
     * setPlayMode is called.
     */
    public void clearPlayMode() {
        PlayerCache.savePlayMode(PlayMode.PLAY_LIST_REPEAT);
    }
    
    public PlayMode getPlayMode() {
        return PlayerCache.getPlayMode();
    }
    
    // 来电话时暂停
    public void hold() {
        // isPauseByUser is left untouched here, which is what lets resume() tell a call-time hold
        // from a user pause.
        Logger.d(LOG_TAG, "hold");
        showLoadView();
        AudioPlayerHelper.pause();
    }

    // 电话挂断后恢复播放
    public void resume() {

        // Does nothing before any item has been set; restarts only when the player is paused and
        // that pause did not come from pause().
        if (null == mCurrentInfo) {
            return;
        }

        Logger.d(LOG_TAG, "resume");

        // 当播放状态处于暂停时，自动恢复播放
        if (AudioPlayerHelper.getCurrentState().hasPaused() && !isPauseByUser) {
            showLoadView();
            AudioPlayerHelper.play();
        }
    }

    /**
     * Clearing mCurrentInfo means a later play of the same item is not treated as a toggle, and
     * resume() becomes a no-op.
     */
    public void releasePlayer() {
        AudioPlayerHelper.release();

        mCurrentInfo = null;
        PhoneStateBroadcastReceiver.removeListener(mPhoneStateListener);
    }

    public boolean isPlaying() {
        return AudioPlayerHelper.getCurrentState().hasPlaying();
    }

    public RbtPlayInfo getCurPlayInfo() {
        return mCurrentInfo;
    }
    
    public PlayStatus getCurPlayStatus() {
        return mCurStatus;
    }

    /**
     * Returns true only when the item is already current, after flipping pause or play based on
     * whether the media player is running.
     */
    private boolean isPlaySameRbt(RbtPlayInfo rbtPlayInfo) {
        boolean ret = false;
        if (isCurrentPlayMusic(rbtPlayInfo)) {
            ret = true;
            if (AudioPlayerHelper.isMediaPlayerPlaying()) {
                pause();
            }
            else {
                play();
            }
        }
        return ret;
    }

    /**
     * Compares by primary key; returns false when either item or either key is null.
     */
    public boolean isCurrentPlayMusic(RbtPlayInfo rbtPlayInfo) {
        boolean ret = false;
        if (null != mCurrentInfo && mCurrentInfo.getPrimaryKey() != null && rbtPlayInfo != null
                && rbtPlayInfo.getPrimaryKey() != null) {
            ret = (mCurrentInfo.getPrimaryKey().equals(rbtPlayInfo.getPrimaryKey()));
        }

        return ret;
    }

    /**
     * The show helpers update mCurStatus even when no UI callback is set.
     */
    private void showPlayView() {
        mCurStatus = PlayStatus.PLAYING;
        if (null != mRbtPlayCallback) {
            mRbtPlayCallback.onShowPlayView();
        }
    }

    private void showPauseView() {
        mCurStatus = PlayStatus.STOP;
        if (null != mRbtPlayCallback) {
            mRbtPlayCallback.onShowPauseView();
        }
    }

    private void showLoadView() {
        mCurStatus = PlayStatus.BUFFER;
        if (null != mRbtPlayCallback) {
            mRbtPlayCallback.onShowLoadView();
        }
    }

    private void showPlayProgress(int progress) {
        if (null != mRbtPlayCallback) {
            mRbtPlayCallback.onShowPlayProgress(progress);
        }
    }

    private void showDownloadingProgress(int progress) {
        if (null != mRbtPlayCallback) {
            mRbtPlayCallback.onShowDownloadingProgress(progress);
        }
    }

    private void showRbtInfo(RbtPlayInfo rbtPlayInfo) {
        if (null != mRbtPlayCallback) {
            mRbtPlayCallback.onShowRbtInfo(rbtPlayInfo);
        }
    }

    /**
     * Sends a bare state code to the Handler; silently skipped until init has supplied one.
     */
    private void callbackToUI(int what) {
        if (null != mHandler) {
            mHandler.sendEmptyMessage(what);
        }
    }

    /**
     * Errors arrive as PLAY_STATE_ERROR with the error code in arg1.
     */
    private void callbackToUIError(int errorCode) {
        if (null != mHandler) {
            Message msg = mHandler.obtainMessage(PlayStateConstant.PLAY_STATE_ERROR, errorCode, 0);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Stops on single-song repeat or a list of fewer than two items, so a failing track is not
     * retried endlessly; with two or more it moves to the next track.
     */
    public void handleErrorOrSingleRepeat() {
        // 如果是单曲循环或者列表只有一首歌,则通知暂停
        PlayMode mCurrentMode = RbtPlayControl.getInstance().getPlayMode();

        RbtPlayList plist = RbtPlayControl.getInstance().getPlayList();
        if (mCurrentMode == PlayMode.SONG_REPEAT || plist == null || plist.getRbtPlayList() == null
                || plist.getRbtPlayList().size() < 2) {
            RbtPlayControl.getInstance().stop();
        }
        else
            // 列表有两首以上的歌,则转为播放下一首
            RbtPlayControl.getInstance().next();
    }

    public RbtPlayList getPlayList() {
        return mPlayList;
    }

    /**
     * Receives player events and keeps mCurrentInfo, currentProgress and the UI in step with them.
     */
    private class PlayerCallback extends IAudioPlayerCallback {

        @Override
        protected void onAskRemoteUrlBegin(Music music) {
            Logger.d(LOG_TAG, "PlayerCallback, onAskRemoteUrlBegin");
        }

        @Override
        protected void onAskRemoteUrlCanceled(Music music) {
            Logger.d(LOG_TAG, "PlayerCallback, onAskRemoteUrlCanceled");
        }

        @Override
        protected void onAskRemoteUrlError(Music music) {
            Logger.d(LOG_TAG, "PlayerCallback, onAskRemoteUrlError, music = " + music);
            // A failed URL lookup leaves nothing to play, so the pause view is shown and an error
            // state sent.
            showPauseView();
            callbackToUI(PlayStateConstant.PLAY_STATE_ERROR);
            if (music != null && !music.isLocalMusic()) {
                GAUtils.submitEvent("playmusic_online_error", "buffer");
            }
        }

        @Override
        protected void onAskRemoteUrlReady(Music music) {
            Logger.d(LOG_TAG, "MyPlayHandler" + ", onAskRemoteUrlReady");
        }

        @Override
        protected void onAudioPlayerInitFailed(int what, int extra) {
            Logger.d(LOG_TAG, "PlayerCallback, onAudioPlayerInitFailed, what = " + what +
                    ", extra = " + extra);
            showPauseView();
            callbackToUI(PlayStateConstant.PLAY_STATE_ERROR);
        }

        @Override
        protected void onAudioPlayerInitSuccess() {
            Logger.d(LOG_TAG, "MyPlayHandler" + ", onAudioPlayerInitSuccess");
        }

        @Override
        protected void onBeginLoadMusic(Music music) {
            Logger.d(LOG_TAG, "MyPlayHandler" + ", onBeginLoadMusic, music = " + music);
        }

        @Override
        protected void onBuffering(int percent) {
            Logger.d(LOG_TAG, "MyPlayHandler" + ", onBuffering, percent = " + percent);
            // Shows loading only when the player counts as playing, so buffering mid-track appears
            // as a stall rather than an initial load.
            if (AudioPlayerHelper.getCurrentState().hasPlaying()) {
                showLoadView();
                callbackToUI(PlayStateConstant.PLAY_STATE_LOADING);
            }
        }

        @Override
        protected void onChange(Music prevMusic, Music nextMusic) {
            Logger.d(LOG_TAG, "MyPlayHandler" + ", onChange, music = " + nextMusic);
            // The previous online track's listened time is reported using currentProgress before
            // it is reset below.
            if (prevMusic != null && !prevMusic.isLocalMusic()) {
                doGAReport(mCurrentInfo.getName());
            }

            currentProgress = 0;
            // The cast relies on the player's list holding only RbtPlayInfo items, as lists built
            // by RbtPlayList do.
            mCurrentInfo = (RbtPlayInfo) nextMusic;
            showRbtInfo(mCurrentInfo);
            showLoadView();
            showPlayProgress(0);

            callbackToUI(PlayStateConstant.PLAY_STATE_CHANGE_PLAYER);
            callbackToUI(PlayStateConstant.PLAY_STATE_LOADING);

            // 切换歌曲时增加一条播放历史
            RbtPlayHistoryManager.getInstance().addPlayHistory((RbtPlayInfo)nextMusic);
        }

        @Override
        protected void onComplete(Music music) {
            Logger.d(LOG_TAG, "MyPlayHandler" + ", onComplete, music = " + music);
            // Reports both the time bucket and a full-play event for online tracks.
            if (music != null && !music.isLocalMusic() && null != mCurrentInfo) {
                doGAReport(mCurrentInfo.getName());
                GAUtils.submitEvent("playmusic_online",
                        mCurrentInfo.getName(), "full");
            }

            currentProgress = 0;
            showPlayProgress(0);
        }

        @Override
        protected void onError(Music music, int what, int extra) {
            Logger.d(LOG_TAG, "MyPlayHandler" + ", onError, what = " + what
                    + ", extra = " + extra);
            if (music != null && !music.isLocalMusic()) {
                GAUtils.submitEvent("playmusic_online_error", extra
                        + EMPTY_STRING);
            }
            currentProgress = 0;
            showPlayProgress(0);
            showPauseView();

            // Player codes 1, 8007 and 8009 map to the file error, 8012 to the no-next-song error,
            // and every other code to the generic SDK error.
            switch (what) {
                case 1:
                case 8007:
                case 8009:
                    if (music != null && !music.isLocalMusic()) {
                        GAUtils.submitEvent("playmusic_online_error", "nostreaming");
                    }
                    callbackToUIError(PlayErrorConstant.PLAY_ERROR_PLAYER_FILE_ERROR);
                    break;

                case 8012:
                    callbackToUIError(PlayErrorConstant.PLAY_ERROR_NO_NEXT_SONG);
                    break;

                default:
                    callbackToUIError(PlayErrorConstant.PLAY_ERROR_PLAYER_SDK_ERROR);
                    break;
            }

        }

        @Override
        protected void onLyricReady(String path) {
            Logger.d(LOG_TAG, "MyPlayHandler" + ", onLyricReady, path = " + path);
        }

        @Override
        protected void onPaused() {
            Logger.d(LOG_TAG, "MyPlayHandler" + ", onPaused");
            showPauseView();
            callbackToUI(PlayStateConstant.PLAY_STATE_PAUSE);
        }
        
        @Override
        protected void onPlaying(Music music) {
            Logger.d(LOG_TAG, "MyPlayHandler" + ", onPlaying");
            showPlayView();
            callbackToUI(PlayStateConstant.PLAY_STATE_PLAYING);
        }

        @Override
        protected void onProcess(Music music, int currentTime, int dur) {
            Logger.d(LOG_TAG, "MyPlayHandler" + ", onProcess, currentTime = "
                    + currentTime + ", dur = " + dur);
            // Stored for doGAReport, which treats it as milliseconds; for example currentTime
            // 45000 and dur 180000 give 45000 * 100 / 180000 = 25 percent.
            currentProgress = currentTime;
            int newProcess = (int)(currentTime * (float) MAX_PROGRESS / dur);
            showPlayProgress(newProcess);
            showPlayView();
        }

        @Override
        protected void onStoped(Music music) {
            Logger.d(LOG_TAG, "MyPlayHandler" + ", onStoped");
            showPauseView();
            callbackToUI(PlayStateConstant.PLAY_STATE_IDLE);
        }

        @Override
        protected void onTotalBuffering(Music music, int totalPercent) {
            Logger.d(LOG_TAG, "MyPlayHandler" + ", onTotalBuffering，"
                    + " totalPercent = " + totalPercent);
            showDownloadingProgress(totalPercent);
        }
    }
    
    private static final String EMPTY_STRING = "";
    
    /**
     * Last position reported by onProcess; reset to 0 on a track change, completion or error.
     */
    private int currentProgress;
    
    // 按5秒分段上报播放时长
    public void doGAReport(String songName) {
        // Integer division floors to a bucket: 12345 ms is 12 seconds, bucket 2, label "10~15".
        int eventLabel = (currentProgress / TIME_TRANSFER_CONST) / 5;
        GAUtils.submitEvent("playmusic_online", songName,
                eventLabel * 5 + "~" + (eventLabel * 5 + 5));
    }
}
