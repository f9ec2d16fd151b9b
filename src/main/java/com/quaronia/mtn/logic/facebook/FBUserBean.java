package com.quaronia.mtn.logic.facebook;

/**
 * A Facebook friend: id, name, picture URL and the name's pinyin spelling.
 */
public class FBUserBean {

    private String mId;

    private String mName;

    private String mUrl;

    private String mQuanPin;

    /** Sets the friend's Facebook id. */
    public void setId(String id) {
        mId = id;
    }

    /**
     * @return the friend's name
     */
    public String getName() {
        return mName;
    }

    /** Sets the friend's name. */
    public void setName(String name) {
        mName = name;
    }

    /** Sets the URL of the friend's picture. */
    public void setUrl(String url) {
        mUrl = url;
    }

    /** Sets the pinyin spelling of the friend's name. */
    public void setQuanPin(String quanPin) {
        mQuanPin = quanPin;
    }
}
