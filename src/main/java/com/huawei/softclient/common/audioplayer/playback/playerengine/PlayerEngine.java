/*
 * Wraps one IMyPlayer behind static methods on a single private instance and sends the player's
 * events back through a static IPlayBackServiceCallBack. init must run before the control methods,
 * which dereference mPlayer directly; it stores the callback and creates a MyPEPlayer bound to the
 * internal listener. The listener turns each player event into one callback call. It drops events
 * when no callback is set and logs remote failures. exit clears the callback and exits the player
 * but keeps the player reference.
 */
package com.huawei.softclient.common.audioplayer.playback.playerengine;

import android.os.RemoteException;

import com.huawei.softclient.common.audioplayer.playback.playbackservice.controller.IPlayBackServiceCallBack;
import com.huawei.softclient.common.audioplayer.playback.playerengine.myplayer.IMyPlayer;
import com.huawei.softclient.common.audioplayer.playback.playerengine.myplayer.MyPEPlayer;
import com.huawei.softclient.common.audioplayer.playback.playerengine.myplayer.MyPlayListener;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

public class PlayerEngine {

    /**
     * Null until init; each init replaces it with a new player.
     */
    private IMyPlayer mPlayer;

    private MyPlayListener mPlayListener = new MyPlayListenerImpl();

    /**
     * Static callback shared by refreshTime and the listener; null before init and after exit, and
     * events are dropped while it is null.
     */
    private static IPlayBackServiceCallBack mMsgSender;

    /**
     * Eager singleton; the private constructor keeps it the only instance, and init returns this
     * same object every time.
     */
    private static PlayerEngine mInstance = new PlayerEngine();

    private PlayerEngine() {
    }

    public static void exit() {
        LogUtils.debug("PlayerEngine -- exit ");
        if (mMsgSender != null) {
            mMsgSender = null;
        }
        if (mInstance.mPlayer != null) {
            mInstance.mPlayer.exit();
        }
    }

    public static int getDuration() {
        return mInstance.mPlayer.getDuration();
    }

    public static int getPlayBPS() {
        return mInstance.mPlayer.getPlayBPS();
    }

    public static int getPlayTime() {
        return mInstance.mPlayer.getCurrentPosition();
    }

    /**
     * Each call stores the new callback and builds a fresh player that shares the one listener.
     */
    public static PlayerEngine init(IPlayBackServiceCallBack engineClient) {
        mMsgSender = engineClient;
        mInstance.mPlayer = new MyPEPlayer(mInstance.mPlayListener);
        return mInstance;
    }

    public static void pause() {
        mInstance.mPlayer.pause();
    }

    public static void play() {
        mInstance.mPlayer.start();
    }

    public static void ready() {
        mInstance.mPlayer.ready();
    }

    /**
     * Sends position and duration in one call, so a player at 30000 of 180000 reports
     * notifyPlayTime(30000, 180000); nothing is sent without a callback.
     */
    public static void refreshTime() {
        try {
            if (mMsgSender != null) {
                mMsgSender.notifyPlayTime(getPlayTime(), getDuration());
            }
        } catch (RemoteException e) {
            LogUtils.error("PlayerEngine refreshTime", e);
        }
    }

    public static void seek(int msec) {
        mInstance.mPlayer.seek(msec);
    }

    public static void prepare() {
        mInstance.mPlayer.prepare();
    }

    public static void resetDataSourceAndSeek(int msec) {
        mInstance.mPlayer.resetDataSourceAndSeek(msec);
    }

    public static void setDataSource(String path, long curPos) {
        mInstance.mPlayer.setDataSource(path, curPos);
    }

    public static void setVolume(float l) {
        mInstance.mPlayer.setVolume(l);
    }

    public static void stop() {
        mInstance.mPlayer.stop();
    }

    /**
     * Bridges player events to mMsgSender; each method checks the callback for null and catches
     * RemoteException, so a failed binder call is logged instead of propagating into the player.
     */
    private final class MyPlayListenerImpl implements MyPlayListener {

        @Override
        public void onBuffering(int percent) {
            try {
                if (mMsgSender != null) {
                    // The start flag is always true here, since the player supplies only a
                    // percent.
                    mMsgSender.notifyBuffering(true, percent);
                }
            } catch (RemoteException e) {
                LogUtils.error("PlayerEngine onBuffering", e);
            }
        }

        @Override
        public void onComplete(int next) {
            try {
                if (mMsgSender != null) {
                    mMsgSender.notifyPlayComplete(next);
                }
            } catch (RemoteException e) {
                LogUtils.error("PlayerEngine onComplete", e);
            }
        }

        @Override
        public void onError(int what, int extra) {
            try {
                if (mMsgSender != null) {
                    mMsgSender.notifyError(what, extra);
                }
            } catch (RemoteException e) {
                LogUtils.error("PlayerEngine onError", e);
            }
        }

        @Override
        public void onPause() {
            try {
                if (mMsgSender != null) {
                    mMsgSender.notifyPaused();
                }
            } catch (RemoteException e) {
                LogUtils.error("PlayerEngine onPause", e);
            }
        }

        @Override
        public void onSeekComplete() {
            try {
                if (mMsgSender != null) {
                    mMsgSender.notifySeeked();
                }
            } catch (RemoteException e) {
                LogUtils.error("PlayerEngine onSeekComplete", e);
            }
        }

        @Override
        public void onSeeking(int pos) {
            try {
                if (mMsgSender != null) {
                    // The seek position pos is not forwarded, because notifySeeking takes no
                    // arguments.
                    mMsgSender.notifySeeking();
                }
            } catch (RemoteException e) {
                LogUtils.error("PlayerEngine onSeeking", e);
            }
        }

        @Override
        public void onSeekFailed() {
            try {
                if (mMsgSender != null) {
                    mMsgSender.notifySeekFailed();
                }
            } catch (RemoteException e) {
                LogUtils.error("PlayerEngine onSeekComplete", e);
            }
        }

        @Override
        public void onStarted(int duration) {
            try {
                if (mMsgSender != null) {
                    mMsgSender.notifyPlaying(duration);
                }
            } catch (RemoteException e) {
                LogUtils.error("PlayerEngine onStarted", e);
            }
        }

        @Override
        public void onStop() {
            LogUtils.debug("PlayerEngine -- onStop ");
            try {
                if (mMsgSender != null) {
                    mMsgSender.notifyStoped();
                }
            } catch (RemoteException e) {
                LogUtils.error("PlayerEngine onStop", e);
            }
        }

        /**
         * Preparing has no matching callback, so nothing is sent.
         */
        @Override
        public void onPreparing() {

        }
    }
}
