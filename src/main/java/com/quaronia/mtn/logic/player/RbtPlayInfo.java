package com.quaronia.mtn.logic.player;

import com.huawei.softclient.common.audioplayer.model.Music;

/**
 * A tone or a local song as the player and its screens show it. The primary key is the tone code
 * (ccode) for a tone and the media store id for a local song.
 */
public class RbtPlayInfo extends Music {

    private String mPrimaryKey;

    private String mName;

    private String mSinger;

    private int mAlbumId;

    private String mAlbumName;

    private String mLycUrl;

    private String mPhotoUrl;

    private String mPrice;

    private String mPeriod;

    private String mValid;

    private String mShortcode;

    private String mProvider;

    private String mAverageStar;

    /** @return the tone code, or the media store id of a local song */
    public String getPrimaryKey() {
        return mPrimaryKey;
    }

    /** @param key the tone code, or the media store id of a local song */
    public void setPrimaryKey(String key) {
        mPrimaryKey = key;
    }

    /** @return the title */
    public String getName() {
        return mName;
    }

    /** @param name the title */
    public void setName(String name) {
        mName = name;
    }

    /** @return the singer */
    public String getSinger() {
        return mSinger;
    }

    /** @param singer the singer */
    public void setSinger(String singer) {
        mSinger = singer;
    }

    /** @param albumId the media store album id of a local song */
    public void setAlbumId(int albumId) {
        mAlbumId = albumId;
    }

    /** @param albumName the album of a local song */
    public void setAlbumName(String albumName) {
        mAlbumName = albumName;
    }

    /** @return the URL of the lyric */
    public String getLycUrl() {
        return mLycUrl;
    }

    /** @param url the URL of the lyric */
    public void setLycUrl(String url) {
        mLycUrl = url;
    }

    /** @return the URL of the picture */
    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    /** @param url the URL of the picture */
    public void setPhotoUrl(String url) {
        mPhotoUrl = url;
    }

    /** @return the tone's price as the server gives it */
    public String getPrice() {
        return mPrice;
    }

    /** @param price the tone's price as the server gives it */
    public void setPrice(String price) {
        mPrice = price;
    }

    /** @return the days one purchase lasts */
    public String getPeriod() {
        return mPeriod;
    }

    /** @param period the days one purchase lasts */
    public void setPeriod(String period) {
        mPeriod = period;
    }

    /** @return the tone's validity flag as the server gives it */
    public String getValid() {
        return mValid;
    }

    /** @param valid the tone's validity flag as the server gives it */
    public void setValid(String valid) {
        mValid = valid;
    }

    /** @return the short code that orders the tone by SMS */
    public String getShortcode() {
        return mShortcode;
    }

    /** @param shortcode the short code that orders the tone by SMS */
    public void setShortcode(String shortcode) {
        mShortcode = shortcode;
    }

    /** @return the content provider's name */
    public String getProvider() {
        return mProvider;
    }

    /** @param provider the content provider's name */
    public void setProvider(String provider) {
        mProvider = provider;
    }

    /** @return the average rating */
    public String getAverageStar() {
        return mAverageStar;
    }

    /** @param star the average rating */
    public void setAverageStar(String star) {
        mAverageStar = star;
    }

    /**
     * Same track: the same primary key, both local songs or both tones.
     *
     * @param other another track, may be null
     * @return true when both name the same track
     */
    public boolean isEquals(RbtPlayInfo other) {
        return other != null && mPrimaryKey != null && mPrimaryKey.equals(other.mPrimaryKey)
                && isLocalMusic() == other.isLocalMusic();
    }

    @Override
    public String toString() {
        return "RbtPlayInfo[" + mPrimaryKey + " " + mName + " / " + mSinger + ", album " + mAlbumId + " "
                + mAlbumName + ", " + super.toString() + "]";
    }
}
