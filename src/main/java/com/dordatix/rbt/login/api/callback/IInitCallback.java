package com.dordatix.rbt.login.api.callback;

import com.dordatix.rbt.login.api.model.InitResp;
import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * Counterpart of IInitCallbackV2 for the older InitResp response format.
 */
public interface IInitCallback {
	
	/**
	 * 获取回调的数据
	 * @param arg0
	 * @param result
	 */
	void initSuccess(Object arg0,InitResp result);
	
	/**
	 * 抛出异常
	 * @param arg0
	 * @param error
	 */
	void initFailure(Object arg0,ErrorInfo error);

}
