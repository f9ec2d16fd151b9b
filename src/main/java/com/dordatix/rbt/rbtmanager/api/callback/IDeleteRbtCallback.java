package com.dordatix.rbt.rbtmanager.api.callback;

import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * HttpCallback
 */
public interface IDeleteRbtCallback {

    // DeleteRbt Success
    void deleteRbtSuccess(Object cookie);

    // DeleteRbt Failure
    void deleteRbtFailure(Object cookie, ErrorInfo errorInfo);
}
