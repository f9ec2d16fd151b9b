/*
 * Receives the outcome of a module-access report, with the sending invoker and, on failure,
 * ErrorInfo.
 */
package com.dordatix.rbt.common.api.callback;

import com.dordatix.sdk.base.http.ErrorInfo;

public interface IReportModuleAccessCallback
{
    public void reportModuleAccessSuccess(Object invoker);

    public void reportModuleAccessFailure(Object invoker, ErrorInfo errorInfo);
}
