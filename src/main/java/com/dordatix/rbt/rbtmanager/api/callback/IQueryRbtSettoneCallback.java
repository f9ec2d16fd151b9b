package com.dordatix.rbt.rbtmanager.api.callback;

import com.dordatix.rbt.rbtmanager.api.model.QueryRbtSettoneResp;
import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * HttpCallback
 */
public interface IQueryRbtSettoneCallback {

    // QueryRbtSettone Success
    void queryRbtSettoneSuccess(Object cookie, QueryRbtSettoneResp queryRbtSettoneResp);

    // QueryRbtSettone Failure
    void queryRbtSettoneFailure(Object cookie, ErrorInfo errorInfo);
}
