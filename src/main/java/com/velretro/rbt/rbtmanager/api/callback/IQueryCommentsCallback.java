package com.velretro.rbt.rbtmanager.api.callback;

import com.dordatix.sdk.base.http.ErrorInfo;
import com.velretro.rbt.rbtmanager.api.model.QueryCommentsResp;

/**
 * Define query comments callback.
 */
public interface IQueryCommentsCallback {

    /**
     * Callback function of success response for API query comments
     *
     * @param userArgs         object init by the caller, when return, will set back.
     * @param queryCommentResp query comment response
     */
    void queryCommentsSuccess(Object userArgs, QueryCommentsResp queryCommentResp);

    /**
     * Callback function of failure response for API query comments
     *
     * @param userArgs object init by the caller, when return, will set back.
     * @param errInfo  error code and description
     */
    void queryCommentsFailure(Object userArgs, ErrorInfo errInfo);
}
