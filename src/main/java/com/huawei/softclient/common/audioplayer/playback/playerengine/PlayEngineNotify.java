/*
 * Receives player events through the IPlayBackServiceCallBack binder and replays them through
 * mNotify. Each notify* call becomes a message code plus a payload that NotifyImpl unpacks into
 * the matching abstract on* hook. Subclasses implement only the hooks, but the packing and
 * unpacking must agree: buffering travels as an Object array of a Boolean and an Integer. ErrorObj
 * is reused as a plain pair of ints for both errors and play time.
 */
package com.huawei.softclient.common.audioplayer.playback.playerengine;

import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.playback.playbackservice.controller.IPlayBackServiceCallBack;
import com.huawei.softclient.common.audioplayer.utils.INotify;

public abstract class PlayEngineNotify extends IPlayBackServiceCallBack.Stub {
    private INotify mNotify = new NotifyImpl();

    /**
     * These codes are private to this class and overlap the controller's codes in
     * PlayBackServiceKeys, which dispatches through its own INotify instance.
     */
    private static final int MSG_PLAY = 0;

    private static final int MSG_PAUSE = 1;

    private static final int MSG_SEEKING = 2;

    private static final int MSG_SEEKED = 3;

    private static final int MSG_STOPED = 4;

    private static final int MSG_ERROR = 5;

    private static final int MSG_COMPLETE = 6;

    private static final int MSG_UPDATE_TIME = 7;

    private static final int MSG_BUFFERING = 8;

    private static final int MSG_CACHE_PROGRESS = 9;

    private static final int MSG_SEEK_FAILED = 10;

    private final class NotifyImpl extends INotify {
        @Override
        protected void handleMsg(int what, Object obj) {
            switch (what) {
                case MSG_PLAY:
                    // Unboxes the duration that notifyPlaying boxed.
                    onPlaying((Integer) obj);
                    break;
                case MSG_PAUSE:
                    onPaused();
                    break;
                case MSG_SEEKING:
                    onSeeking();
                    break;
                case MSG_SEEKED:
                    onSeeked();
                    break;
                case MSG_STOPED:
                    onStoped();
                    break;
                case MSG_ERROR:
                    // ErrorObj carries what in id and extra in extra.
                    ErrorObj e = (ErrorObj) obj;
                    onError(e.id, e.extra);
                    break;
                case MSG_BUFFERING:
                    Object[] bufferParam = (Object[]) obj;
                    // Index 0 is the start flag and index 1 the percent, in the order
                    // notifyBuffering packs them.
                    onBuffering((Boolean) bufferParam[0], (Integer) bufferParam[1]);
                    break;
                case MSG_CACHE_PROGRESS:
                    Object[] cacheParam = (Object[]) obj;
                    // Index 0 is the Music and index 1 the percent, as notifyCacheProgress packs
                    // them.
                    onTotalBuffering((Music) cacheParam[0], (Integer) cacheParam[1]);
                    break;
                case MSG_COMPLETE:
                    onComplete((Integer) obj);
                    break;
                case MSG_UPDATE_TIME:
                    // Play time reuses ErrorObj, with id as position and extra as duration;
                    // notifyPlayTime(30000, 180000) becomes onRefreshTime(30000, 180000).
                    ErrorObj time = (ErrorObj) obj;
                    onRefreshTime(time.id, time.extra);
                    break;
                case MSG_SEEK_FAILED:
                    onSeekFailed();
                    break;
                default:
                    break;
            }
        }
    }

    protected abstract void onPaused();

    protected abstract void onPlaying(int duration);

    protected abstract void onSeeking();

    protected abstract void onSeeked();

    protected abstract void onStoped();

    protected abstract void onError(int what, int extra);

    protected abstract void onBuffering(boolean byPlayer, int percent);

    protected abstract void onComplete(int next);

    protected abstract void onRefreshTime(int pos, int dur);

    protected abstract void onTotalBuffering(Music m, int percent);

    protected abstract void onSeekFailed();

    @Override
    public void notifyBuffering(boolean start, int percent) {
        mNotify.notifyAsync(MSG_BUFFERING, new Object[] {
                start, percent
        });
    }

    public void notifyCacheProgress(Music music, int per) {
        mNotify.notifyAsync(MSG_CACHE_PROGRESS, new Object[] {
                music, per
        });
    }

    @Override
    public void notifyError(int ids, int id) {
        // Parameter ids becomes ErrorObj.id and id becomes ErrorObj.extra, reaching onError as
        // what and extra.
        mNotify.notifyAsync(MSG_ERROR, new ErrorObj(ids, id));
    }

    @Override
    public void notifyPaused() {
        mNotify.notifyAsync(MSG_PAUSE, null);
    }

    @Override
    public void notifyPlayComplete(int next) {
        mNotify.notifyAsync(MSG_COMPLETE, next);
    }

    @Override
    public void notifyPlaying(int duration) {
        mNotify.notifyAsync(MSG_PLAY, duration);
    }

    @Override
    public void notifyPlayTime(int id, int extra) {
        mNotify.notifyAsync(MSG_UPDATE_TIME, new ErrorObj(id, extra));
    }

    @Override
    public void notifySeeked() {
        mNotify.notifyAsync(MSG_SEEKED, null);
    }

    @Override
    public void notifySeekFailed() {
        mNotify.notifyAsync(MSG_SEEK_FAILED, null);
    }

    @Override
    public void notifySeeking() {

        mNotify.notifyAsync(MSG_SEEKING, null);
    }

    @Override
    public void notifyStoped() {

        mNotify.notifyAsync(MSG_STOPED, null);
    }

    /**
     * Mutable int pair used as a message payload for errors and for position plus duration.
     */
    private class ErrorObj {
        int id;

        int extra;

        public ErrorObj(int id, int extra) {
            this.id = id;
            this.extra = extra;
        }
    }

}
