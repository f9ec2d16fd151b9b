/*
 * Hosts the audio player in an Android bound service: onBind gives every client the same
 * PlayBackServiceKeysImpl binder, whose hooks forward playback commands to the static
 * PlayerEngine. Player reports come back through onChange and onStateChange. These lazily build a
 * notification from the notify-support object loaded by class name, then decide whether the
 * service should run in the foreground. Foreground start and stop are posted to mHandler rather
 * than done inline, and both paths consult the shared mIsPlayed and mPlayNote. The service stops
 * itself once its bind count drops to zero.
 */
package com.huawei.softclient.common.audioplayer.playback.playbackservice;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.softclient.common.audioplayer.extrasupport.IPlayNotifySupport;
import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.playback.PlayerHubState;
import com.huawei.softclient.common.audioplayer.playback.playbackservice.controller.IPlayBackServiceCallBack;
import com.huawei.softclient.common.audioplayer.playback.playbackservice.controller.PlayBackServiceKeys;
import com.huawei.softclient.common.audioplayer.playback.playerengine.PlayerEngine;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

public class PlayBackService extends Service {
    /**
     * Offset for this service's handler message codes, so MSG_SET_SERVICE_FOREGROUND is 8001 and
     * MSG_STOP_SERVICE_FOREGROUND is 8002.
     */
    public static final int MSG_BASE = 8000;

    public static final int MSG_SET_SERVICE_FOREGROUND = MSG_BASE + 1;

    public static final int MSG_STOP_SERVICE_FOREGROUND = MSG_BASE + 2;

    /**
     * Single binder instance returned from every onBind, so all clients share one command
     * dispatcher.
     */
    private PlayBackServiceKeys mController = new PlayBackServiceKeysImpl();

    /**
     * Counts onBind calls minus onUnbind calls; reaching zero in onUnbind stops the service.
     */
    private int mBindCount;

    /**
     * Static, so getPlayNotifySupport exposes it without a service reference; it stays null until
     * setNotificationClassName succeeds, so that call must come before any change or state report
     * arrives.
     */
    private static IPlayNotifySupport mPlayNotifySupport;

    private String mNotifiClassName;

    /**
     * Set on the first PLAYING state and cleared on IDLE; both foreground messages are ignored
     * while it is false.
     */
    private boolean mIsPlayed;

    /**
     * used for play control notification.
     */

    private Notification mPlayNote;

    public static IPlayNotifySupport getPlayNotifySupport() {
        return mPlayNotifySupport;
    }

    /**
     * Binder-side implementation: each do* hook runs the matching PlayerEngine static call, and
     * the two report callbacks hand off to the service's handleChange and handleStateChange.
     */
    private final class PlayBackServiceKeysImpl extends PlayBackServiceKeys {

        @Override
        public void doRefreshTime() {
            PlayerEngine.refreshTime();
        }

        @Override
        public void doSetVolume(float l) {
            PlayerEngine.setVolume(l);
        }

        @Override
        public void onChange(String path, Music music) throws RemoteException {
            handleChange(path, music);
        }

        @Override
        public void onStateChange(int stateCode, int extraCode) throws RemoteException {
            handleStateChange(stateCode, extraCode);
        }

        @Override
        public void release() {
            LogUtils.debug("PlayBackService -- release -- ");
            cancelAllMsgs();
            PlayerEngine.exit();
        }

        /**
         * Loads the named class reflectively and keeps an instance only if it implements
         * IPlayNotifySupport; otherwise, or on any of the caught failures, the previous support
         * object stays in place and only the stored name changes.
         */
        @Override
        public void setNotificationClassName(String name) throws RemoteException {
            LogUtils.debug("PlayBackService -- setNotificationClassName ");
            mNotifiClassName = name;
            try {
                Class<?> c = Class.forName(mNotifiClassName);
                Object o = c.newInstance();
                if (o instanceof IPlayNotifySupport) {
                    mPlayNotifySupport = (IPlayNotifySupport) o;
                }
            }
            catch (ClassNotFoundException e) {
                LogUtils.error(mNotifiClassName + " class not found");
            }
            catch (IllegalAccessException e) {
                LogUtils.error(mNotifiClassName + " access failed");
            }
            catch (InstantiationException e) {
                LogUtils.error(mNotifiClassName + " init failed");
            }
        }

        /**
         * Stopping foreground is posted to mHandler rather than done here; the handler ignores it
         * unless playback has started and a notification exists.
         */
        @Override
        public void stopServiceForeground() throws RemoteException {
            LogUtils.debug("PlayBackService -- stopForeground ");
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_STOP_SERVICE_FOREGROUND);
            }
        }

        @Override
        protected int doGetElapsedTime() {
            LogUtils.debug("PlayBackService -- doGetElapsedTime");
            return PlayerEngine.getPlayTime();
        }

        @Override
        protected void doInit(IPlayBackServiceCallBack notify) {
            LogUtils.debug("PlayBackService -- doInit " + notify);
            PlayerEngine.init(notify);
        }

        @Override
        protected void doPause() {
            LogUtils.debug("PlayBackService -- doPause ");
            PlayerEngine.pause();
        }

        @Override
        protected void doPlay() {
            LogUtils.debug("PlayBackService -- doPlay ");
            PlayerEngine.play();

        }

        @Override
        protected void doPrepare() {
            LogUtils.debug("PlayBackService -- doPrepare ");
            PlayerEngine.prepare();
        }

        @Override
        protected void doReady() {
            LogUtils.debug("PlayBackService -- doReady ");
            PlayerEngine.ready();
        }

        @Override
        protected void doResetDataSourceAndSeek(int msec) {
            LogUtils.debug("PlayBackService -- resetDataSourceAndSeek ");
            PlayerEngine.resetDataSourceAndSeek(msec);
        }

        @Override
        protected void doSeek(int msec) {
            LogUtils.debug("PlayBackService -- doSeek ");
            PlayerEngine.seek(msec);
        }

        @Override
        protected void doSetDataSource(String path, long curPos) {
            LogUtils.debug("PlayBackService -- doSetDataSource -- source = " + path);
            PlayerEngine.setDataSource(path, curPos);
        }

        @Override
        protected void doStop() {
            LogUtils.debug("PlayBackService -- doStop ");
            PlayerEngine.stop();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.debug("PlayBackService -- onBind ");
        // Every bind increments the count and receives the same mController binder.
        mBindCount++;
        return mController;
    }

    @Override
    public void onCreate() {
        LogUtils.debug("PlayBackService -- onCreate ");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The foreground notification is removed before the engine exits.
        stopForeground(true);
        LogUtils.debug("PlayBackService -- onDestroy ");
        PlayerEngine.exit();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        boolean res = false;
        LogUtils.debug("PlayBackService -- onUnbind ");
        mController.cancelAllMsgs();
        // Each unbind cancels queued commands and decrements the count; at zero the service stops
        // itself and returns false, so onRebind is not requested, otherwise the superclass result
        // is returned.
        mBindCount--;
        if (mBindCount == 0) {
            stopSelf();
        } else {
            res = super.onUnbind(intent);
        }
        return res;
    }

    /**
     * Builds the notification on first use, then passes the new path and track to the notify
     * support.
     */
    void handleChange(String path, Music music) {
        LogUtils.debug("PlayBackService -- handleChange ");
        initNotification();
        mPlayNotifySupport.onChange(path, music);
    }

    /**
     * Maps a PlayerHubState code to the matching notify-support callback, passing extraCode only
     * for ERROR, then may ask mHandler to put the service in the foreground.
     */
    void handleStateChange(int stateCode, int extraCode) {
        LogUtils.debug("PlayBackService -- handleStateChange ");
        initNotification();
        switch (stateCode) {
            case PlayerHubState.IDLE:
                // IDLE removes the notification and resets mIsPlayed, so foreground cannot return
                // until PLAYING is reported again.
                stopForeground(true);
                mIsPlayed = false;
                break;
            case PlayerHubState.ORIGINAL:
                mPlayNotifySupport.onComplete();
                break;
            case PlayerHubState.PLAYING:
                if (!mIsPlayed) {
                    mIsPlayed = true;
                }
                mPlayNotifySupport.onPlay();
                break;
            case PlayerHubState.PAUSED:
                mPlayNotifySupport.onPause();
                break;
            case PlayerHubState.STOPED:
                mPlayNotifySupport.onStop();
                break;
            case PlayerHubState.BUFFERING:
                mPlayNotifySupport.onBuffer();
                break;
            case PlayerHubState.ERROR:
                mPlayNotifySupport.onError(extraCode);
                break;
            default:

                break;
        }
        // state 39 is the stopped state
        if (mIsPlayed && mPlayNote != null && mPlayNote.contentView != null
                && stateCode != PlayerHubState.STOPED) {
            // Foreground is requested only after playback has started and a notification with a
            // content view exists, and never for a stop; for example, a PAUSED report after
            // PLAYING still posts this message.
            mHandler.sendEmptyMessage(MSG_SET_SERVICE_FOREGROUND);
        }
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the service; the same handler is passed to getNotification.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both branches recheck mIsPlayed and mPlayNote because an IDLE report may arrive
            // between posting and handling; foreground uses notification id 1.
            if (MSG_SET_SERVICE_FOREGROUND == msg.what) {
                if (mIsPlayed && mPlayNote != null) {
                    LogUtils.debug("PlayBackService handler-- startForeground ");
                    startForeground(1, mPlayNote);
                }
            } else if (MSG_STOP_SERVICE_FOREGROUND == msg.what) {
                if (mIsPlayed && mPlayNote != null) {
                    LogUtils.debug("PlayBackService handler-- stopForeground ");
                    stopForeground(true);
                }
            }
        }
    };

    /**
     * The notification is requested once and cached; a null result means the next report asks
     * again.
     */
    private void initNotification() {
        if (mPlayNote == null) {
            mPlayNote = mPlayNotifySupport.getNotification(mHandler);
        }
    }

}
