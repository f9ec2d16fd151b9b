package com.huawei.softclient.common.audioplayer.playback.playerengine.myplayer;

/**
 * What a player (IMyPlayer) reports to the player engine.
 */
public interface MyPlayListener {

    /** The player began to prepare its source. */
    void onPreparing();

    /**
     * @param percent how full the buffer is; 100 and more means playback can go on
     */
    void onBuffering(int percent);

    /**
     * @param duration the duration in ms, 0 while unknown
     */
    void onStarted(int duration);

    /** Playback paused. */
    void onPause();

    /** Playback stopped. */
    void onStop();

    /**
     * @param pos the position in ms the seek goes to
     */
    void onSeeking(int pos);

    /** A seek finished. */
    void onSeekComplete();

    /** The engine refused a seek. */
    void onSeekFailed();

    /**
     * @param next the position in ms where playback ended
     */
    void onComplete(int next);

    /**
     * @param what the player's error code (8001 source, 8003 start, 8004 pause, 8005 stop, 8006 seek,
     *        8010 and 8015 engine codes, 1 any other engine error)
     * @param extra an extra code
     */
    void onError(int what, int extra);
}
