package com.huawei.softclient.common.widget;

/**
 * Hears the steps of a pull on a {@link PullDownRefreshLayout}.
 */
public interface PullActionListener {

    /**
     * The pull is under way but not yet far enough to refresh.
     *
     * @param layout the layout pulled
     */
    void onPull(PullDownRefreshLayout layout);

    /**
     * The pull is far enough: letting go now refreshes.
     *
     * @param layout the layout pulled
     */
    void onRelease(PullDownRefreshLayout layout);

    /**
     * The pull was let go far enough: the owner now reloads and ends with handleRefreshComplete.
     *
     * @param layout the layout pulled
     */
    void onRefresh(PullDownRefreshLayout layout);

    /**
     * The refresh has ended and the header is hidden again.
     *
     * @param layout the layout pulled
     */
    void onRefreshComplete(PullDownRefreshLayout layout);

    /**
     * The pull was let go too early: nothing is refreshed.
     *
     * @param layout the layout pulled
     */
    void onCancel(PullDownRefreshLayout layout);
}
