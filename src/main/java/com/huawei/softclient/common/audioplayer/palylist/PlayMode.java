package com.huawei.softclient.common.audioplayer.palylist;

/**
 * How a play list moves on when a track ends.
 */
public enum PlayMode {
    /** The current track plays again; only the user moves to another. */
    SONG_REPEAT,
    /** The tracks play in list order, and the list starts again after the last. */
    PLAY_LIST_REPEAT,
    /** The tracks play in a shuffled order that holds each track once per round. */
    PLAY_LIST_SHUFFLE
}
