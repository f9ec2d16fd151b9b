/*
 * Receives the outcome of a user-operation report, with the sending invoker and, on failure,
 * ErrorInfo.
 */
package com.dordatix.rbt.common.api.callback;

import com.dordatix.sdk.base.http.ErrorInfo;

public interface IReportUserOperationCallback
{
    public void reportUserOperationSuccess(Object invoker);

    public void reportUserOperationFailure(Object invoker, ErrorInfo errorInfo);
}
