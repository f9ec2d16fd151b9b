package com.huawei.softclient.common.audioplayer.palylist;

import com.huawei.softclient.common.audioplayer.PlayList;
import com.huawei.softclient.common.audioplayer.model.Music;
import com.huawei.softclient.common.audioplayer.utils.RandomUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A named list of tracks with its play mode and the selected (current) track. Next and previous
 * follow the mode: list order wraps round at both ends, single repeat stays on the track unless the
 * user moves, and shuffle takes the shuffled round of RandomUtils, which the player hub starts at
 * the chosen track when it loads the list.
 */
public class PlayListImpl implements PlayList {

    private final List<Music> mMusics = new ArrayList<Music>();

    private PlayMode mPlayMode = PlayMode.PLAY_LIST_REPEAT;

    private int mSelected = -1;

    @Override
    public synchronized PlayMode getPlayMode() {
        return mPlayMode;
    }

    /**
     * @param mode how the list moves on; null leaves the mode unchanged
     */
    public synchronized void setPlayMode(PlayMode mode) {
        if (mode != null) {
            mPlayMode = mode;
        }
    }

    @Override
    public synchronized int getCount() {
        return mMusics.size();
    }

    /**
     * Appends tracks to the list.
     *
     * @param musics the tracks, in play order
     */
    public synchronized void addMusics(List<? extends Music> musics) {
        if (musics != null) {
            mMusics.addAll(musics);
        }
    }

    /**
     * Removes every track; the play mode stays.
     */
    public synchronized void clear() {
        mMusics.clear();
        mSelected = -1;
    }

    /**
     * @param position index of the track
     * @return the track, now selected, or null when the index is outside the list
     */
    public synchronized Music markSelectedMusic(int position) {
        if (position < 0 || position >= mMusics.size()) {
            return null;
        }
        mSelected = position;
        return mMusics.get(position);
    }

    /**
     * @return the selected track, or null when none is
     */
    public synchronized Music getSelectedMusic() {
        return mSelected < 0 || mSelected >= mMusics.size() ? null : mMusics.get(mSelected);
    }

    /**
     * Selects the track after the current one.
     *
     * @param isByUser true when the user asked for it, false when the current track ended
     * @return the track, or null when the list is empty
     */
    public synchronized Music getNextMusic(boolean isByUser) {
        return move(1, isByUser);
    }

    /**
     * Selects the track before the current one.
     *
     * @param isByUser true when the user asked for it, false when the player moves by itself
     * @return the track, or null when the list is empty
     */
    public synchronized Music getPrevMusic(boolean isByUser) {
        return move(-1, isByUser);
    }

    private Music move(int step, boolean isByUser) {
        int count = mMusics.size();
        if (count == 0) {
            return null;
        }
        int pos;
        if (mPlayMode == PlayMode.SONG_REPEAT && !isByUser && mSelected >= 0 && mSelected < count) {
            pos = mSelected;
        } else if (mPlayMode == PlayMode.PLAY_LIST_SHUFFLE) {
            pos = RandomUtils.getRandom(count) % count;
        } else {
            // With nothing selected yet, forward starts at the first track and backward at the last.
            pos = mSelected < 0 ? (step > 0 ? 0 : count - 1) : ((mSelected + step) % count + count) % count;
        }
        return markSelectedMusic(pos);
    }
}
