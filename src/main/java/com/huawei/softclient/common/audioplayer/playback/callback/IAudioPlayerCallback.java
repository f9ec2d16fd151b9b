/*
 * Turns player events into calls on the abstract on* hooks, which run later on the thread that
 * owns the shared Handler. Each public notifier packs its arguments into one payload and passes
 * it, with a message code, to notifyAsync. The payload is a Music, a boxed Integer, a two-element
 * array or a PairOfNumber. NotifyImpl overrides the INotify hook handleMsg to wrap the code and
 * payload in a MsgHandler and post it, and MsgHandler.run unpacks the payload by code and calls
 * the matching hook. beginLoadMusic does not take this route and calls its hook at once on the
 * caller's thread.
 */
package com.huawei.softclient.common.audioplayer.playback.callback;

import android.os.Handler;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.utils.INotify;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

/**
 * AudioPlayer回调接口
 *
 */
public abstract class IAudioPlayerCallback {

    /**
     * Message codes for notifyAsync that MsgHandler.run switches on. Each must stay distinct and
     * have its own case there, or the default branch ignores the event.
     */
    private static final int ID_PLAY = 0;

    private static final int ID_PAUSE = 1;

    private static final int ID_STOP = 2;

    private static final int ID_COMPLETE = 3;

    private static final int ID_ERROR = 4;

    private static final int ID_CHANGE = 5;

    private static final int ID_PROCESS = 6;

    private static final int ID_LYRIC = 7;

    private static final int ID_BUFFER = 8;

    private static final int ID_INIT_SUCCESS = 9;

    private static final int ID_INIT_FAILED = 10;

    private static final int ID_ASK_REMOTE_URL_BEGIN = 11;

    private static final int ID_ASK_REMOTE_URL_ERROR = 12;

    private static final int ID_ASK_REMOTE_URL_READY = 13;

    private static final int ID_ASK_REMOTE_URL_CANCELED = 14;

    /**
     * Static, so every callback instance posts to one Handler, created when the class loads and
     * bound to that thread's Looper. Android's no-argument Handler constructor throws if the
     * thread has no Looper, and every hook dispatched through it runs on that thread.
     */
    private static Handler mHandler = new Handler();

    /**
     * Per-instance notifier whose handleMsg override forwards each message to the shared static
     * handler.
     */
    private INotify mNotify = new NotifyImpl();

    public void buffer(int bufferingPercent) {
        LogUtils.debug("IAudioPlayerCallback buffer:" + bufferingPercent);
        // The int is boxed to an Integer here and unboxed again by the ID_BUFFER case in
        // MsgHandler.run.
        mNotify.notifyAsync(ID_BUFFER, bufferingPercent);
    }

    public void change(Music oldMusic, Music newMusic) {
        // Array order carries the meaning: run() reads index 0 as the old music and index 1 as the
        // new one.
        mNotify.notifyAsync(ID_CHANGE, new Object[] { oldMusic, newMusic });
    }

    public void complete(Music music) {
        mNotify.notifyAsync(ID_COMPLETE, music);
    }

    public void error(Music music, int what, int extra) {
        // what goes into first and extra into second, matching how the ID_ERROR case hands them to
        // onError.
        mNotify.notifyAsync(ID_ERROR, new PairOfNumber(music, what, extra));
    }

    public void initFailed(int what, int extra) {
        // Uses the two-int constructor, so the pair's music stays null; the ID_INIT_FAILED case
        // reads only first and second.
        mNotify.notifyAsync(ID_INIT_FAILED, new PairOfNumber(what, extra));
    }

    public void initSucess() {
        mNotify.notifyAsync(ID_INIT_SUCCESS, null);
    }

    public void lyricReady(String filepath) {
        mNotify.notifyAsync(ID_LYRIC, filepath);
    }

    public void paused() {
        mNotify.notifyAsync(ID_PAUSE, null);
    }

    public void playing(Music mediaPlayer) {
        mNotify.notifyAsync(ID_PLAY, mediaPlayer);
    }

    public void process(Music music, int curPosition, int duration) {
        // curPosition becomes first and duration second, so process(m, 30000, 180000) arrives as
        // onProcess(m, 30000, 180000).
        mNotify.notifyAsync(ID_PROCESS,
                new PairOfNumber(music, curPosition, duration));
    }

    public void stop(Music music) {
        mNotify.notifyAsync(ID_STOP, music);
    }

    /**
     * 询问远程url开始
     *
     * @param music
     *            音乐
     */
    public void askRemoteUrlBegin(Music music) {

        mNotify.notifyAsync(ID_ASK_REMOTE_URL_BEGIN, music);
    }

    /**
     * 询问远程url取消
     *
     * @param music
     *            音乐
     */
    public void askRemoteUrlCanceled(Music music) {

        mNotify.notifyAsync(ID_ASK_REMOTE_URL_CANCELED, music);
    }

    /**
     * 询问远程url获取成功
     *
     * @param music
     *            音乐
     */
    public void askRemoteUrlReady(Music music) {

        mNotify.notifyAsync(ID_ASK_REMOTE_URL_READY, music);
    }

    /**
     * 询问远程url失败
     *
     * @param music
     *            音乐
     */
    public void askRemoteUrlError(Music music) {

        mNotify.notifyAsync(ID_ASK_REMOTE_URL_ERROR, music);
    }

    /**
     * 开始加载音乐
     *
     * @param music
     *            音乐
     */
    public void beginLoadMusic(Music music) {
        // Unlike the other notifiers, this skips the handler and calls the hook synchronously on
        // the caller's thread before returning.
        this.onBeginLoadMusic(music);
    }

    protected abstract void onAskRemoteUrlBegin(Music music);

    protected abstract void onAskRemoteUrlCanceled(Music music);

    protected abstract void onAskRemoteUrlError(Music music);

    protected abstract void onAskRemoteUrlReady(Music music);

    protected abstract void onAudioPlayerInitFailed(int what, int extra);

    protected abstract void onAudioPlayerInitSuccess();

    protected abstract void onBeginLoadMusic(Music music);

    protected abstract void onBuffering(int bufferingPercent);

    protected abstract void onChange(Music oldMusic,
                                         Music newMusic);

    protected abstract void onComplete(Music music);

    protected abstract void onError(Music music, int what, int extra);

    protected abstract void onLyricReady(String filepath);

    protected abstract void onPaused();

    protected abstract void onPlaying(Music music);

    protected abstract void onProcess(Music msuic, int curPosition, int duration);

    protected abstract void onStoped(Music music);

    /**
     * 状态通知抽象方法
     *
     * @param music
     *            音乐
     * @param downloadPercent
     *            下载百分比
     */
    protected abstract void onTotalBuffering(Music music, int downloadPercent);

    /**
     * Bridges INotify to the static handler: handleMsg does no work itself but reposts each
     * message, so hooks run on the handler's thread rather than on the thread that calls
     * handleMsg.
     */
    private final class NotifyImpl extends INotify {

        @Override
        protected void handleMsg(int what, Object obj) {
            mHandler.post(new MsgHandler(what, obj));
        }

        /**
         * Immutable carrier of one message code and its payload. run() casts the payload to the
         * type the matching notifier stored, so a payload of another type for a code would raise
         * ClassCastException.
         */
        private final class MsgHandler implements Runnable {

            private final int what;

            private final Object obj;

            MsgHandler(final int what, final Object obj) {
                this.what = what;
                this.obj = obj;
            }

            @Override
            public void run() {

                switch (what) {
                case ID_PLAY:
                    onPlaying((Music) obj);
                    break;
                case ID_PAUSE:
                    onPaused();
                    break;
                case ID_STOP:
                    onStoped((Music) obj);
                    break;
                case ID_COMPLETE:
                    onComplete((Music) obj);
                    break;
                case ID_ERROR:
                    PairOfNumber error = (PairOfNumber) obj;
                    onError(error.music, error.first, error.second);
                    break;
                case ID_CHANGE:
                    Object[] change = (Object[]) obj;
                    onChange((Music) change[0], (Music) change[1]);
                    break;
                case ID_PROCESS:
                    PairOfNumber time = (PairOfNumber) obj;
                    onProcess(time.music, time.first, time.second);
                    break;
                case ID_LYRIC:
                    onLyricReady((String) obj);
                    break;
                case ID_BUFFER:
                    // A null payload would throw when unboxed, but buffer always passes a boxed
                    // int here.
                    onBuffering((Integer) obj);
                    break;
                case ID_INIT_SUCCESS:
                    onAudioPlayerInitSuccess();
                    break;
                case ID_INIT_FAILED:
                    PairOfNumber errorcode = (PairOfNumber) obj;
                    onAudioPlayerInitFailed(errorcode.first, errorcode.second);
                    break;
                case ID_ASK_REMOTE_URL_BEGIN:
                    onAskRemoteUrlBegin((Music) obj);
                    break;
                case ID_ASK_REMOTE_URL_ERROR:
                    onAskRemoteUrlError((Music) obj);
                    break;
                case ID_ASK_REMOTE_URL_READY:
                    onAskRemoteUrlReady((Music) obj);
                    break;
                case ID_ASK_REMOTE_URL_CANCELED:
                    onAskRemoteUrlCanceled((Music) obj);
                default:
                    break;
                }
            }
        }

    }

    /**
     * Bundles an optional Music with two ints so that three values fit in one message payload.
     * What first and second mean depends on the code: error what/extra, position/duration, or init
     * failure codes.
     */
    private class PairOfNumber {
        Music music;

        int first;
        int second;

        public PairOfNumber(int first, int second) {
            this.first = first;
            this.second = second;
        }

        public PairOfNumber(Music music, int error, int position) {
            this.music = music;
            this.first = error;
            this.second = position;
        }
    }
}
