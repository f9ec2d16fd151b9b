package com.huawei.softclient.common.audioplayer.playback.playbackservice.controller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.softclient.common.audioplayer.model.Music;

/**
 * The playback service's controls, as the player hub calls them through the bound service. The
 * service runs in the application's process, so the controller travels as a local binder.
 */
public interface IPlayBackServiceController extends IInterface {

    /**
     * @param notify receives what the engine reports
     */
    void init(IPlayBackServiceCallBack notify) throws RemoteException;

    /**
     * @param name class of the IPlayNotifySupport the service makes for its notification
     */
    void setNotificationClassName(String name) throws RemoteException;

    /**
     * @param path a local path or a URL
     * @param curPos the file's known size in bytes, 0 when unknown
     */
    void setDataSource(String path, long curPos) throws RemoteException;

    /**
     * @param msec the position in ms to play from after the source is set again
     */
    void resetDataSourceAndSeek(int msec) throws RemoteException;

    /** Prepares the source without playing it. */
    void prepare() throws RemoteException;

    /** Makes the engine ready for a new source. */
    void ready() throws RemoteException;

    /** Plays. */
    void play() throws RemoteException;

    /** Pauses. */
    void pause() throws RemoteException;

    /** Stops. */
    void stop() throws RemoteException;

    /**
     * @param msec the position in ms
     */
    void seek(int msec) throws RemoteException;

    /** Releases the engine. */
    void release() throws RemoteException;

    /** Makes the engine report its position (IPlayBackServiceCallBack.notifyPlayTime). */
    void refreshTime() throws RemoteException;

    /**
     * @return the position in ms
     */
    int getElapsedTime() throws RemoteException;

    /**
     * @param volume from 0 to 1
     */
    void setVolume(float volume) throws RemoteException;

    /**
     * @param path the name of the play list now playing
     * @param music the music now loaded
     */
    void onChange(String path, Music music) throws RemoteException;

    /**
     * @param stateCode the hub's new state (PlayerHubState)
     * @param extraCode the error code with the error state
     */
    void onStateChange(int stateCode, int extraCode) throws RemoteException;

    /** Takes the service out of the foreground. */
    void stopServiceForeground() throws RemoteException;

    /**
     * Local binder of the controller.
     */
    abstract class Stub extends Binder implements IPlayBackServiceController {
        private static final String DESCRIPTOR =
                "com.huawei.softclient.common.audioplayer.playback.playbackservice.controller.IPlayBackServiceController";

        /** Makes the binder answer for this interface. */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * @param obj the binder the bound service returned, from the same process
         * @return the controller behind it, or null for null or a binder of another kind
         */
        public static IPlayBackServiceController asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPlayBackServiceController ? (IPlayBackServiceController) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
