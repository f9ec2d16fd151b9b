/*
 * Receives an init outcome, as InitRespV2 on success or ErrorInfo on failure, each with an extra
 * argument.
 */
package com.dordatix.rbt.login.api.callback;

import com.dordatix.rbt.login.api.model.InitRespV2;
import com.dordatix.sdk.base.http.ErrorInfo;

public interface IInitCallbackV2 {

	/**
	 * 获取回调的数据
	 * @param arg0
	 * @param result
	 */
	void initSuccess(Object arg0,InitRespV2 result);
	
	void initFailure(Object arg0,ErrorInfo error);
}
