/*
 * Receives the outcome of a suggestion submission; invoker is the object passed when sending.
 */
package com.dordatix.rbt.common.api.callback;

import com.dordatix.sdk.base.http.ErrorInfo;

public interface IAddSuggestionCallback
{
    public void addSuggestionSuccess(Object invoker);

    public void addSuggestionFailure(Object invoker, ErrorInfo errorInfo);
}
