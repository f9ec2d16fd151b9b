package com.huawei.softclient.common.audioplayer.playback.playbackservice.controller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the playback service's engine reports to the player hub. The service runs in the
 * application's process, so the callback travels as a local binder.
 */
public interface IPlayBackServiceCallBack extends IInterface {

    /**
     * @param duration the duration in ms, 0 while unknown
     */
    void notifyPlaying(int duration) throws RemoteException;

    /** Playback paused. */
    void notifyPaused() throws RemoteException;

    /** Playback stopped. */
    void notifyStoped() throws RemoteException;

    /**
     * @param start true when the engine reports it
     * @param percent how full the buffer is, 100 when playback can go on
     */
    void notifyBuffering(boolean start, int percent) throws RemoteException;

    /** A seek began. */
    void notifySeeking() throws RemoteException;

    /** A seek finished. */
    void notifySeeked() throws RemoteException;

    /** A seek was refused. */
    void notifySeekFailed() throws RemoteException;

    /**
     * @param next the position in ms where playback ended
     */
    void notifyPlayComplete(int next) throws RemoteException;

    /**
     * @param time the position in ms
     * @param extra the duration in ms
     */
    void notifyPlayTime(int time, int extra) throws RemoteException;

    /**
     * @param what the player's error code
     * @param extra the engine's extra code
     */
    void notifyError(int what, int extra) throws RemoteException;

    /**
     * Local binder of the callback.
     */
    abstract class Stub extends Binder implements IPlayBackServiceCallBack {
        private static final String DESCRIPTOR =
                "com.huawei.softclient.common.audioplayer.playback.playbackservice.controller.IPlayBackServiceCallBack";

        /** Makes the binder answer for this interface. */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * @param obj a binder from the same process
         * @return the callback behind it, or null for null or a binder of another kind
         */
        public static IPlayBackServiceCallBack asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPlayBackServiceCallBack ? (IPlayBackServiceCallBack) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
