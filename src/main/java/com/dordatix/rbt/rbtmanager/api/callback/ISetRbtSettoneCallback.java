package com.dordatix.rbt.rbtmanager.api.callback;

import com.dordatix.rbt.rbtmanager.api.model.SetRbtSettoneResp;
import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * Success hands over the parsed SetRbtSettoneResp; failure gets an ErrorInfo instead.
 */
public interface ISetRbtSettoneCallback {
    // Set Rbt Settone Success
    void setRbtSettoneSuccess(Object cookie, SetRbtSettoneResp setRbtSettoneResp);

    // Set Rbt Settone Failure
    void setRbtSettoneFailure(Object cookie, ErrorInfo errorInfo);
}
