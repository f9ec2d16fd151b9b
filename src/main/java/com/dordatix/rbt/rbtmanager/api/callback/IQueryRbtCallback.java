package com.dordatix.rbt.rbtmanager.api.callback;

import com.dordatix.rbt.rbtmanager.api.model.QueryRbtResp;
import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * HttpCallback
 */
public interface IQueryRbtCallback {

    // QueryRbt Success
    void queryRbtSuccess(Object cookie, QueryRbtResp queryRbtResp);

    // QueryRbt Failure
    void queryRbtFailure(Object cookie, ErrorInfo errorInfo);
}
