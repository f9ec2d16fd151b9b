package com.velretro.rbt.rbtmanager.api.callback;

import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * Define favorite callback.
 */
public interface IFavoriteRbtCallback {

    /**
     * Callback function of success response for API favorite rbt
     *
     * @param userArgs object init by the caller, when return, will set back.
     */
    void favoriteRbtSuccess(Object userArgs);

    /**
     * Callback function of failure response for API favorite rbt
     *
     * @param userArgs object init by the caller, when return, will set back.
     * @param errInfo  error code and description
     */
    void favoriteRbtFailure(Object userArgs, ErrorInfo errInfo);
}
