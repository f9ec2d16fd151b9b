package com.huawei.softclient.common.audioplayer.extrasupport;

import android.app.Notification;
import android.os.Handler;

import com.huawei.softclient.common.audioplayer.model.Music;

/**
 * The play notification of the playback service (AudioPlayerConfig.openPlayNotify). The service
 * makes it by class name, so an implementation needs a public constructor without arguments.
 */
public interface IPlayNotifySupport {

    /**
     * @param handler the service's handler, for controls that act on the service
     * @return the notification the service shows while it plays in the foreground
     */
    Notification getNotification(Handler handler);

    /**
     * @param path the name of the play list now playing
     * @param music the music now loaded
     */
    void onChange(String path, Music music);

    /** Playback started. */
    void onPlay();

    /** Playback paused. */
    void onPause();

    /** Playback stopped. */
    void onStop();

    /** Playback waits for data. */
    void onBuffer();

    /** The music played to its end. */
    void onComplete();

    /**
     * @param extraCode the error's extra code
     */
    void onError(int extraCode);
}
