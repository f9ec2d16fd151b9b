package com.dordatix.rbt.rbtmanager.api.callback;

import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * Success carries no response body, only the cookie; failure also gets an ErrorInfo.
 */
public interface IBuyRbtCallback {
    // Buy Rbt Success
    void buyRbtSuccess(Object cookie);

    // Buy Rbt Failure
    void buyRbtFailure(Object cookie, ErrorInfo errorInfo);
}
