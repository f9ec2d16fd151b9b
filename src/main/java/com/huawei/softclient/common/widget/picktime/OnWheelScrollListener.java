package com.huawei.softclient.common.widget.picktime;

/**
 * Hears when a {@link WheelView} starts and stops scrolling.
 */
public interface OnWheelScrollListener {

    /**
     * The wheel started to move under the finger.
     *
     * @param wheel the wheel
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * The wheel came to rest on an item; getCurrentItem() is final now.
     *
     * @param wheel the wheel
     */
    void onScrollingFinished(WheelView wheel);
}
