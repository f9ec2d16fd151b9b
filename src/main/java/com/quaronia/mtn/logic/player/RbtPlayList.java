/*
 * Holds the items and selected index handed to the player, always under the single name
 * RBT_PLAYLIST, so each new list replaces the previous one in the player.
 */
package com.quaronia.mtn.logic.player;

import com.huawei.softclient.common.audioplayer.model.Music;

import java.util.ArrayList;
import java.util.List;

public class RbtPlayList {

    public static final String RBT_PLAYLIST_NAME = "RBT_PLAYLIST";

    /**
     * Stored as Music so it can go to the player directly; getRbtPlayList returns this live list,
     * not a copy.
     */
    private List<Music> mRbtPlayLst;

    /**
     * Never range-checked on set; getCurRbtPlayInfo returns null when it falls outside the list.
     */
    private int mCurIndex;

    private String mPlayLstName;

    /**
     * A null source list gives an empty list.
     */
    public RbtPlayList(List<? extends RbtPlayInfo> rbtPlayLst) {
        mRbtPlayLst = new ArrayList<Music>();
        mPlayLstName = RBT_PLAYLIST_NAME;

        synchronized (mRbtPlayLst) {
            mRbtPlayLst.clear();
            if (rbtPlayLst != null) {
                mRbtPlayLst.addAll(rbtPlayLst);
            }
        }
    }

    public String getPlayListName() {
        return mPlayLstName;
    }

    public void setCurPlayIndex(int curIndex) {
        mCurIndex = curIndex;
    }

    public int getCurPlayIndex() {
        return mCurIndex;
    }

    public List<Music> getRbtPlayList() {
        return mRbtPlayLst;
    }

    /**
     * Replaces the contents without resetting mCurIndex, which may then point past the end.
     */
    public void setRbtPlayList(List<RbtPlayInfo> rbtPlayList) {
        synchronized (mRbtPlayLst) {
            mRbtPlayLst.clear();
            if (rbtPlayList != null) {
                mRbtPlayLst.addAll(rbtPlayList);
            }
        }
    }

    public RbtPlayInfo getCurRbtPlayInfo() {
        RbtPlayInfo ret = null;
        if (mCurIndex >= 0 && mCurIndex < mRbtPlayLst.size()) {
            ret = (RbtPlayInfo) mRbtPlayLst.get(mCurIndex);
        }
        return ret;
    }

}
