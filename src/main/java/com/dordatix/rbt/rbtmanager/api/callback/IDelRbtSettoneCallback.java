package com.dordatix.rbt.rbtmanager.api.callback;

import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * Success carries no response body, only the cookie; failure also gets an ErrorInfo.
 */
public interface IDelRbtSettoneCallback {
    // Del Rbt Settone Success
    void delRbtSettoneSuccess(Object cookie);

    // Del Rbt Settone Failure
    void delRbtSettoneFailure(Object cookie, ErrorInfo errorInfo);
}
