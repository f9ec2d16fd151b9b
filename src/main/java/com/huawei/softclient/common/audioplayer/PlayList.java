package com.huawei.softclient.common.audioplayer;

import com.huawei.softclient.common.audioplayer.palylist.PlayMode;

/**
 * A play list as the player hub sees it: its mode and its size.
 */
public interface PlayList {

    /**
     * @return how the list moves on after a track
     */
    PlayMode getPlayMode();

    /**
     * @return the number of tracks in the list
     */
    int getCount();
}
