package com.dordatix.rbt.login.api.callback;

import com.dordatix.rbt.login.api.model.LoginResp;
import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * Every LoginResp element is optional, so a success call may still carry a null sid.
 */
public interface ILoginCallback {
	
	/**
	 * 登录成功
	 * @param arg0
	 * @param result 登录回复内容
	 */
	void loginSuccess(Object arg0,LoginResp result);

	/**
	 * 登录失败
	 * @param arg0
	 * @param error
	 */
	void loginFailure(Object arg0,ErrorInfo error);
}
