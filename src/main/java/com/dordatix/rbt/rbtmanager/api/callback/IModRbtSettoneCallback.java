package com.dordatix.rbt.rbtmanager.api.callback;

import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * Success carries no response body, only the cookie; failure also gets an ErrorInfo.
 */
public interface IModRbtSettoneCallback {
    // Mod Rbt Settone Success
    void modRbtSettoneSuccess(Object cookie);

    // Mod Rbt Settone Failure
    void modRbtSettoneFailure(Object cookie, ErrorInfo errorInfo);
}
