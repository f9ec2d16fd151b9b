/*
 * Tracks an audio player's state as an int bit mask. Setters clear the flags that conflict with
 * the new state, then either OR the new constant in or replace the whole mask. has* methods test
 * that every bit of a constant is present, while is* methods test for an exact match. setPaused,
 * setStoped and setBuffering keep the BUFFERING and ERROR bits alongside the new state, while
 * setOriginal and setState overwrite everything. The last error codes are stored beside the mask.
 */
package com.huawei.softclient.common.audioplayer.playback;

import com.huawei.softclient.common.audioplayer.utils.LogUtils;

public class PlayerHubState {


    /**
     * Several constants share bits: PREPARING is 1|2, PREPARED is 1|2|4, PAUSED is 1|2|4|16 and
     * STOPED is 1|2|4|32, and each contains ORIGINAL's bit 1. Of the constants that combine, only
     * PLAYING, BUFFERING and ERROR are single bits.
     */
    public static final int IDLE = 0;
    public static final int ORIGINAL = 1;

    public static final int PREPARING = 3;
    public static final int PREPARED = 7;
    public static final int PLAYING = 8;
    public static final int PAUSED = 23;
    public static final int STOPED = 39;
    public static final int BUFFERING = 64;
    public static final int ERROR = 128;
    private int mState = IDLE;
    private int mErrorCode = 0;
    private int mErrorCodeExtra = 0;

    public void clearBuffering () {
        mState &= ~BUFFERING;

        LogUtils.debug("PlayerHubState#clearBuffering:" + mState);
    }

    public void clearPlaying () {
        mState &= ~PLAYING;
    }

    public void clearError () {
        mState &= ~ERROR;
    }

    public void clearOriginal () {
        mState &= ~ORIGINAL;
    }

    public void clearPreparing () {
        mState &= ~PREPARING;
    }

    /**
     * Clearing PREPARED removes bits 1, 2 and 4, so it also drops ORIGINAL and PREPARING.
     * clearPaused likewise removes bits 1, 2, 4 and 16.
     */
    public void clearPrepared () {
        mState &= ~PREPARED;
    }

    public void clearPaused () {
        mState &= ~PAUSED;
    }

    public int getState () {
        return mState;
    }

    public int getErrorCode () {
        return mErrorCode;
    }

    public int getErrorCodeExtra () {
        return mErrorCodeExtra;
    }

    /**
     * Every bit of the constant must be set, so because the constants overlap, a mask of PREPARED
     * (7) also passes hasPreparing (3) and hasOriginal (1).
     */
    public boolean hasBuffering () {
        return (mState & BUFFERING) == BUFFERING;
    }

    public boolean hasError () {
        return (mState & ERROR) == ERROR;
    }

    public boolean hasOriginal () {
        return (mState & ORIGINAL) == ORIGINAL;
    }

    public boolean hasPaused () {
        return (mState & PAUSED) == PAUSED;
    }

    public boolean hasPlaying () {
        return (mState & PLAYING) == PLAYING;
    }

    public boolean hasPrepared () {
        return (mState & PREPARED) == PREPARED;
    }

    public boolean hasPreparing () {
        return (mState & PREPARING) == PREPARING;
    }

    public boolean hasStoped () {
        return (mState & STOPED) == STOPED;
    }

    /**
     * This is an exact comparison, so a mask of BUFFERING|PLAYING (72) is neither isBuffering nor
     * isPlaying.
     */
    public boolean isBuffering () {
        return mState == BUFFERING;
    }

    public boolean isError () {
        return mState == ERROR;
    }

    public boolean isOriginal () {
        return mState == ORIGINAL;
    }

    public boolean isPaused () {
        return mState == PAUSED;
    }

    public boolean isPlaying () {
        return mState == PLAYING;
    }

    public boolean isPrepared () {
        return mState == PREPARED;
    }

    public boolean isPreparing () {
        return mState == PREPARING;
    }

    public boolean isStoped () {
        return mState == STOPED;
    }

    /**
     * Example: from PREPARED (7) the mask becomes 64, while from PLAYING (8) it becomes 72,
     * keeping playback alongside buffering.
     */
    public void setBuffering () {
        clearPrepared();
        mState |= BUFFERING;

        LogUtils.debug("PlayerHubState#setBuffering:" + mState);
    }

    /**
     * The error codes stay stored after clearError, and only a later setError replaces them.
     */
    public void setError (int errorCode, int extra) {
        mState |= ERROR;
        mErrorCode = errorCode;
        mErrorCodeExtra = extra;

        LogUtils.debug("PlayerHubState#setError errorcode:" + errorCode + "|state:" + mState);
    }

    /**
     * Overwrites the whole mask, dropping BUFFERING and ERROR, but leaves the stored error codes
     * untouched.
     */
    public void setOriginal () {
        mState = ORIGINAL;

        LogUtils.debug("PlayerHubState#setOriginal");
    }

    /**
     * Example: BUFFERING|PLAYING (72) becomes 64|23 = 87, whereas plain PLAYING (8) becomes
     * exactly PAUSED (23).
     */
    public void setPaused () {
        clearPlaying();
        clearPrepared();
        clearPreparing();
        if (hasBuffering()) {
            mState |= PAUSED;
        } else if (hasError()) {
            mState |= PAUSED;
        } else {
            mState = PAUSED;
        }

        LogUtils.debug("PlayerHubState#setPaused:" + mState);
    }

    public void setPlaying () {
        clearPreparing();
        clearOriginal();
        clearPrepared();
        clearPaused();
        clearBuffering();
        clearError();
        if (hasBuffering()) {
            mState |= PLAYING;
        } else if (hasError()) {
            mState |= PLAYING;
        } else {
            mState = PLAYING;
        }
        LogUtils.debug("PlayerHubState#setPlaying:" + mState);
    }

    /**
     * Clears bits 1 and 2, then sets 1, 2 and 4, so the result always includes PREPARED while
     * keeping any PLAYING, BUFFERING or ERROR bits.
     */
    public void setPrepared () {
        clearPreparing();
        mState |= PREPARED;

        LogUtils.debug("PlayerHubState#setPrepared:" + mState);
    }

    public void setPreparing () {
        clearOriginal();
        mState |= PREPARING;

        LogUtils.debug("PlayerHubState#setPreparing:" + mState);
    }

    /**
     * Raw overwrite with no logging, so the caller must pass a meaningful combination of the
     * constants.
     */
    public void setState (int state) {
        mState = state;
    }

    /**
     * Keeps the BUFFERING or ERROR bits when present; otherwise the mask becomes exactly STOPED
     * (39).
     */
    public void setStoped () {
        clearPaused();
        clearPlaying();
        clearPrepared();
        if (hasBuffering()) {
            mState |= STOPED;
        } else if (hasError()) {
            mState |= STOPED;
        } else {
            mState = STOPED;
        }

        LogUtils.debug("PlayerHubState#setStoped:" + mState);
    }

}
