package com.velretro.rbt.rbtmanager.api.callback;

import com.dordatix.sdk.base.http.ErrorInfo;
import com.velretro.rbt.rbtmanager.api.model.QueryFavorResp;

/**
 * Define query favorite callback.
 */
public interface IQueryFavoriteCallback {

    /**
     * Callback function of success response for API query favorite
     *
     * @param userArgs        object init by the caller, when return, will set back.
     * @param queryFavorResp  query favorite response
     */
    void queryFavoriteSuccess(Object userArgs, QueryFavorResp queryFavorResp);

    /**
     * Callback function of failure response for API query favorite
     *
     * @param userArgs object init by the caller, when return, will set back.
     * @param errInfo  error code and description
     */
    void queryFavoriteFailure(Object userArgs, ErrorInfo errInfo);
}
