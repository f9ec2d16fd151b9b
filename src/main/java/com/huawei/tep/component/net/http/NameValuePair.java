package com.huawei.tep.component.net.http;

/**
 * A header: name and value.
 */
public class NameValuePair {

    private final String mName;

    private final String mValue;

    /**
     * @param name the header name
     * @param value the header value
     */
    public NameValuePair(String name, String value) {
        mName = name;
        mValue = value;
    }

    /** @return the name */
    public String getName() {
        return mName;
    }

    /** @return the value */
    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mName + ": " + mValue;
    }
}
