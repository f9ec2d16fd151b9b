package com.dordatix.rbt.rbtmanager.api.callback;

import com.dordatix.rbt.rbtmanager.api.model.SetRbtSettoneCombinedResp;
import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * Success hands over the parsed SetRbtSettoneCombinedResp along with the cookie; failure gets an
 * ErrorInfo instead.
 */
public interface ISetRbtSettoneCombinedCallback {
    // Set Rbt Settone Combined Success
    void setRbtSettoneCombinedSuccess(Object cookie, SetRbtSettoneCombinedResp setRbtSettoneCombinedResp);

    // Set Rbt Settone Combined Failure
    void setRbtSettoneCombinedFailure(Object cookie, ErrorInfo errorInfo);
}
