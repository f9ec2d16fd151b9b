/*
 * Gives the app one static entry point for playback control, forwarding to AudioPlayerHub.
 * Queries, init, loadPlayList, seek, setVolume and delPlayList call the hub directly on the
 * caller's thread. Transport commands (play, pause, stop, next, prev, playList, playMusic) are
 * posted as messages through the single private instance and carried out later by handleMsg, which
 * maps each message code to a hub call.
 */
package com.huawei.softclient.common.audioplayer.playback.controller;

import android.content.Context;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.palylist.PlayListImpl;
import com.huawei.softclient.common.audioplayer.playback.AudioPlayerHub;
import com.huawei.softclient.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.softclient.common.audioplayer.utils.INotify;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

/**
 * 音频播放控制类
 *
 */
public class AudioPlayKeys extends INotify {

    private static final int DEL_PLAY_LIST = 9;

    private static final int MSG_NEXT = 5;

    private static final int MSG_PAUSE = 1;

    private static final int MSG_PLAY = 0;

    private static final int MSG_PLAY_LIST = 7;

    private static final int MSG_PLAY_MUSIC = 6;

    private static final int MSG_PREV = 4;

    private static final int MSG_SEEK = 3;

    private static final int MSG_STOP = 2;

    /**
     * The only instance, created eagerly; every static transport command posts through it.
     */
    private static AudioPlayKeys mInstance = new AudioPlayKeys();

    private AudioPlayKeys() {
    }

    public static void delPlayList() {
        AudioPlayerHub.delCurPlaylist();
    }

    /**
     * 获得当前播放音乐对象实例
     *
     * @return 音乐对象
     */
    public static Music getCurMusic() {
        return AudioPlayerHub.getCurMusic();
    }

    /**
     * 获得当前播放列表
     *
     * @return 音乐列表对象
     */
    public static PlayListImpl getCurPlayList() {
        return AudioPlayerHub.getCurPlayList();
    }

    /**
     * 获得列表名称
     *
     * @return 列表名称
     */
    public static String getPlayListName() {
        return AudioPlayerHub.getCurPlayListName();
    }

    /**
     * 获得播放器状态
     *
     * @return 播放器状态
     */
    public static int getState() {
        return AudioPlayerHub.getPlayerState();
    }

    /**
     * 获得错误码
     *
     * @return 错误码
     */
    public static int getErrorCode() {
        return AudioPlayerHub.getErrorCode();
    }

    /**
     * 获得音量
     *
     * @return 音量
     */
    public static int getVolume() {
        return AudioPlayerHub.getVolume();
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param config 语音配置
     */
    public static void init(Context context, AudioPlayerConfig config) {
        AudioPlayerHub.init(config, context);
    }

    /**
     * 判断是否初始化
     *
     * @return 返回初始化状态
     */
    public static boolean isInited() {
        return AudioPlayerHub.isInited();
    }

    /**
     * 加载播放列表
     *
     * @param curPlaylist 播放列表
     * @param defaultPos 默认位置
     */
    public static void loadPlayList(String curPlaylist, int defaultPos) {
        AudioPlayerHub.loadPlayList(curPlaylist, defaultPos, false);
    }

    public static void next() {
        mInstance.notifyAsync(MSG_NEXT, null);
    }

    public static void pause() {
        mInstance.notifyAsync(MSG_PAUSE, null);
    }

    public static void play() {
        mInstance.notifyAsync(MSG_PLAY, null);
    }

    public static void playList(String name, int pos) {
        LogUtils.debug("AudioPlayKeys playList");

        // removeCallbacksAndMessages runs before the post, so nothing it clears from earlier
        // commands on this instance can be handled after the new list request.
        mInstance.removeCallbacksAndMessages();
        // notifyAsync carries a single payload object, so the name and start position are packed
        // into one PlayListParams.
        PlayListParams params = new PlayListParams();
        params.name = name;
        params.pos = pos;
        mInstance.notifyAsync(MSG_PLAY_LIST, params);
    }

    public static void playMusic(Music music) {
        LogUtils.debug("AudioPlayKeys playMusic");

        mInstance.removeCallbacksAndMessages();
        mInstance.notifyAsync(MSG_PLAY_MUSIC, music);
    }

    public static void prev() {
        mInstance.notifyAsync(MSG_PREV, null);
    }

    public static void seek(int msec) {
        // Goes straight to the hub on the caller's thread rather than being queued like play or
        // pause.
        AudioPlayerHub.seek(msec, true);
    }

    public static void setVolume(int percent) {
        AudioPlayerHub.setVolume(percent);
    }

    public static void stop() {
        mInstance.notifyAsync(MSG_STOP, null);
    }

    @Override
    protected void handleMsg(int what, Object obj) {
        switch (what) {
        case MSG_PLAY_MUSIC:
            LogUtils.debug("AudioPlayKeys PLAY_MUSIC");

            // The load comes before playCurMusic so that the play call acts on the music just
            // loaded.
            AudioPlayerHub.loadMusic((Music) obj, true, false);
            AudioPlayerHub.playCurMusic();
            break;
        case MSG_PLAY_LIST:
            LogUtils.debug("AudioPlayKeys PLAY_LIST");

            PlayListParams params = (PlayListParams) obj;
            // Same load-then-play order as MSG_PLAY_MUSIC, using the name and position packed by
            // playList; the static loadPlayList makes the same hub call without the play step.
            AudioPlayerHub.loadPlayList(params.name, params.pos, false);
            AudioPlayerHub.playCurMusic();
            break;
        case MSG_PLAY:
            AudioPlayerHub.play();
            break;
        case MSG_PAUSE:
            LogUtils.debug("AudioPlayKey PAUSE");

            AudioPlayerHub.pause();
            break;
        case MSG_STOP:
            LogUtils.debug("AudioPlayKeys STOP");

            AudioPlayerHub.stop();
            break;
        case MSG_PREV:
            AudioPlayerHub.prev();
            break;
        case MSG_NEXT:
            AudioPlayerHub.next(true);
            break;
        case MSG_SEEK:
            // Expects an Integer payload giving a millisecond offset; a null payload would throw
            // when unboxed.
            AudioPlayerHub.seek(((Integer) obj).intValue(), true);
            break;
        case DEL_PLAY_LIST:
            AudioPlayerHub.delCurPlaylist();
            break;
        default:
            break;
        }
    }

    /**
     * Plain holder for the two playList arguments, read only by the MSG_PLAY_LIST case.
     */
    private static class PlayListParams {

        String name;

        int pos;
    }
}
