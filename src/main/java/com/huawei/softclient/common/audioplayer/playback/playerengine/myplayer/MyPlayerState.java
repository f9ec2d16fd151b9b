package com.huawei.softclient.common.audioplayer.playback.playerengine.myplayer;

/**
 * State of the player (MyPEPlayer), one for the process. Like PlayerHubState, each code holds the
 * bits of the stages it implies: a prepared source is initialized, a started or paused one is
 * prepared, and a finished seek (SEEKED) counts as started. The is* methods compare the whole
 * code, the has* methods test its bits.
 */
public final class MyPlayerState {

    /** No source. */
    public static final int IDLE = 0;
    /** A source is set. */
    public static final int INITIALIZED = 1;
    /** The source is being prepared. */
    public static final int PREPARING = 3;
    /** The source is ready to play. */
    public static final int PREPARED = 7;
    /** Playing. */
    public static final int STARTED = 15;
    /** Paused. */
    public static final int PAUSED = 23;
    /** A seek is running. */
    public static final int SEEKING = 39;
    /** A seek finished; playback goes on from there. */
    public static final int SEEKED = 79;
    /** Stopped; the source stays set. */
    public static final int STOPED = 129;

    private static final MyPlayerState INSTANCE = new MyPlayerState();

    private volatile int mCode = IDLE;

    private MyPlayerState() {
    }

    /**
     * @return the player's state
     */
    public static MyPlayerState getPlayerState() {
        return INSTANCE;
    }

    /**
     * @return the state's code
     */
    public int getCode() {
        return mCode;
    }

    /**
     * @param code a code this class defines, e.g. one saved with getCode
     */
    public void setState(int code) {
        mCode = code;
    }

    /** @return whether no source is set */
    public boolean isIdel() {
        return mCode == IDLE;
    }

    /** Back to no source. */
    public void setIdel() {
        mCode = IDLE;
    }

    /** @return whether a source is set and nothing more */
    public boolean isInitialized() {
        return mCode == INITIALIZED;
    }

    /** A source is set. */
    public void setInitianlized() {
        mCode = INITIALIZED;
    }

    /** @return whether the source is being prepared */
    public boolean isPreparing() {
        return mCode == PREPARING;
    }

    /** The source is being prepared. */
    public void setPreparing() {
        mCode = PREPARING;
    }

    /** @return whether the source is ready and not playing */
    public boolean isPrepared() {
        return mCode == PREPARED;
    }

    /** The source is ready. */
    public void setPrepared() {
        mCode = PREPARED;
    }

    /** @return whether it plays */
    public boolean isStarted() {
        return mCode == STARTED;
    }

    /** It plays. */
    public void setStarted() {
        mCode = STARTED;
    }

    /** @return whether it plays, including just after a seek */
    public boolean hasStarted() {
        return (mCode & STARTED) == STARTED;
    }

    /** @return whether it is paused */
    public boolean isPaused() {
        return mCode == PAUSED;
    }

    /** It is paused. */
    public void setPaused() {
        mCode = PAUSED;
    }

    /** @return whether the pause bits are set */
    public boolean hasPaused() {
        return (mCode & PAUSED) == PAUSED;
    }

    /** @return whether a seek runs */
    public boolean isSeeking() {
        return mCode == SEEKING;
    }

    /** A seek runs. */
    public void setSeeking() {
        mCode = SEEKING;
    }

    /** @return whether a seek just finished */
    public boolean isSeeked() {
        return mCode == SEEKED;
    }

    /** A seek finished. */
    public void setSeeked() {
        mCode = SEEKED;
    }

    /** @return whether it is stopped */
    public boolean isStoped() {
        return mCode == STOPED;
    }

    /** It is stopped. */
    public void setStoped() {
        mCode = STOPED;
    }
}
