package com.velretro.rbt.rbtmanager.api.callback;

import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * Define add comments callback.
 */
public interface IAddCommentsCallback {

    /**
     * Callback function of success response for API add comments
     *
     * @param userArgs object init by the caller, when return, will set back.
     */
    void addCommentSuccess(Object userArgs);

    /**
     * Callback function of failure response for API add comments
     *
     * @param userArgs object init by the caller, when return, will set back.
     * @param errInfo  error code and description
     */
    void addCommentFailure(Object userArgs, ErrorInfo errInfo);
}
