/*
 * Turns the controller binder interface into a command dispatcher: most calls become message codes
 * on mNotify, and NotifyImpl later runs the matching abstract do* hook implemented by a subclass.
 * getElapsedTime, setDataSource, stop and ready call their hooks directly, and ready first
 * discards every queued message. The callback given to init is cached in a field and read only
 * when MSG_INIT is dispatched.
 */
package com.huawei.softclient.common.audioplayer.playback.playbackservice.controller;

import com.huawei.softclient.common.audioplayer.utils.INotify;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

public abstract class PlayBackServiceKeys extends IPlayBackServiceController.Stub {
    /**
     * Message codes for mNotify; the payload is a boxed Integer for SEEK and
     * RESET_DATASOURCE_AND_SEEK, a boxed Float for SET_VOLUME, and null otherwise.
     */
    private static final int MSG_INIT = 0;

    private static final int MSG_READY = 1;

    private static final int MSG_PLAY = 2;

    private static final int MSG_PAUSE = 3;

    private static final int MSG_SEEK = 4;

    private static final int MSG_STOP = 5;

    private static final int MSG_REFRESH_TIME = 7;

    private static final int MSG_SET_VOLUME = 8;

    private static final int MSG_RESET_DATASOURCE_AND_SEEK = 9;

    private static final int MSG_PREPARE = 10;

    private INotify mNotify = new NotifyImpl();

    private final class NotifyImpl extends INotify {
        @Override
        protected void handleMsg(int what, Object obj) {
            switch (what) {
                case MSG_INIT:
                    // Reads the cached field at dispatch time, so if init is called twice before
                    // the first message is handled, both dispatches use the second callback.
                    doInit(mCacheEngineNotify);
                    break;
                case MSG_READY:
                    doReady();
                    break;
                case MSG_PLAY:
                    doPlay();
                    break;
                case MSG_PAUSE:
                    doPause();
                    break;
                case MSG_SEEK:
                    // Unboxes the payload that seek, setVolume and resetDataSourceAndSeek
                    // autoboxed into the message.
                    doSeek((Integer) obj);
                    break;
                case MSG_STOP:
                    doStop();
                    break;
                case MSG_PREPARE:
                    doPrepare();
                    break;
                case MSG_REFRESH_TIME:
                    doRefreshTime();
                    break;
                case MSG_SET_VOLUME:
                    doSetVolume((Float) obj);
                    break;
                case MSG_RESET_DATASOURCE_AND_SEEK:
                    doResetDataSourceAndSeek((Integer) obj);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final int getElapsedTime() {
        return doGetElapsedTime();
    }

    @Override
    public final void init(IPlayBackServiceCallBack notify) {
        mCacheEngineNotify = notify;
        mNotify.notifyAsync(MSG_INIT, null);
    }

    @Override
    public final void pause() {
        mNotify.notifyAsync(MSG_PAUSE, null);
    }

    @Override
    public final void play() {
        mNotify.notifyAsync(MSG_PLAY, null);
    }

    @Override
    public final void prepare() {
        mNotify.notifyAsync(MSG_PREPARE, null);
    }

    @Override
    public final void ready() {
        LogUtils.debug("PlayBackServiceKeys ready");
        // Discards queued commands, then readies the player on the calling thread instead of
        // queuing it.
        mNotify.removeCallbacksAndMessages();
        doReady();
    }

    @Override
    public final void refreshTime() {
        mNotify.notifyAsync(MSG_REFRESH_TIME, null);
    }

    @Override
    public final void resetDataSourceAndSeek(int msec) {
        mNotify.notifyAsync(MSG_RESET_DATASOURCE_AND_SEEK, msec);
    }

    @Override
    public final void seek(int msec) {
        mNotify.notifyAsync(MSG_SEEK, msec);
    }

    @Override
    public final void setDataSource(String path, long curPos) {
        // Runs on the calling binder thread, not through mNotify.
        doSetDataSource(path, curPos);
    }

    @Override
    public final void setVolume(float l) {
        mNotify.notifyAsync(MSG_SET_VOLUME, l);
    }

    @Override
    public final void stop() {
        // Like setDataSource, stop bypasses the queue and runs the hook directly.
        doStop();
    }

    /**
     * 取消所有持有Callback的消息。
     * 
     */
    public void cancelAllMsgs() {
        mNotify.forceShutdown();
    }

    public abstract void doSetVolume(float l);

    public abstract void doRefreshTime();

    protected abstract void doInit(IPlayBackServiceCallBack client);

    protected abstract void doReady();

    protected abstract void doSetDataSource(String path, long curPos);

    protected abstract int doGetElapsedTime();

    protected abstract void doPlay();

    protected abstract void doSeek(int msec);

    protected abstract void doPause();

    protected abstract void doStop();
    
    protected abstract void doPrepare();
    
    protected abstract void doResetDataSourceAndSeek(int msec);

    /**
     * Set by init before MSG_INIT is queued; read in NotifyImpl when that message is handled.
     */
    private IPlayBackServiceCallBack mCacheEngineNotify;
}
