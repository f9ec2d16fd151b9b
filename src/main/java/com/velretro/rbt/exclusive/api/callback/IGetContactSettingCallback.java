/*
 * Reports the result of a contact-setting request: success passes the caller's tag and the
 * response, failure passes the tag and an ErrorInfo.
 */
package com.velretro.rbt.exclusive.api.callback;

import com.dordatix.sdk.base.http.ErrorInfo;
import com.velretro.rbt.exclusive.model.GetContactSettingResp;

public interface IGetContactSettingCallback {

	public void getSettingSuccess(Object tag, GetContactSettingResp response);

	public void getSettingFailed(Object tag, ErrorInfo error);
}
