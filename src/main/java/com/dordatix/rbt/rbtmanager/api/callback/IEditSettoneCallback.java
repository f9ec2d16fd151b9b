package com.dordatix.rbt.rbtmanager.api.callback;

import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * Success carries no response body, only the cookie; failure also gets an ErrorInfo.
 */
public interface IEditSettoneCallback {
    // Edit Rbt Settone Success
    void editRbtSettoneSuccess(Object cookie);

    // Edit Rbt Settone Failure
    void editRbtSettoneFailure(Object cookie, ErrorInfo errorInfo);
}
