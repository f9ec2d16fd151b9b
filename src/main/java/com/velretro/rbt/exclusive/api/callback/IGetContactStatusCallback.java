/*
 * Reports the result of a contact-status request: success passes the caller's tag and the
 * response, failure passes the tag and an ErrorInfo.
 */
package com.velretro.rbt.exclusive.api.callback;

import com.dordatix.sdk.base.http.ErrorInfo;
import com.velretro.rbt.exclusive.model.GetContactStatusResp;

public interface IGetContactStatusCallback {

	public void getStatusSuccess(Object tag, GetContactStatusResp response);

	public void getStatusFailed(Object tag, ErrorInfo error);
}
