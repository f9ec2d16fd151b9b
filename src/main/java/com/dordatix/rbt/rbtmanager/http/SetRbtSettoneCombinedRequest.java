/*
 * Sends a GET to /rbtservice/combineddowntone.do with the caller's parameters and reports through
 * ISetRbtSettoneCombinedCallback. onTepResult parses mHttpResponse into SetRbtSettoneCombinedResp,
 * and resultcode 0 passes that object to the success callback. Unlike the other request classes
 * here, it also copies the server's resultmessage into mErrorInfo.resultDesc on a server error.
 * Its failure reports therefore carry the server's text as well as the code.
 */
package com.dordatix.rbt.rbtmanager.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.rbtmanager.api.callback.ISetRbtSettoneCombinedCallback;
import com.dordatix.rbt.rbtmanager.api.model.SetRbtSettoneCombinedResp;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

/**
 * 联合设置彩铃请求
 *
 */
public class SetRbtSettoneCombinedRequest extends RBTRequest {
	private static final String TAG = "SetRbtSettoneCombinedRequest";
	
	private String action = "combineddowntone.do";
	/**
	 * May be null; every call on it is guarded, so outcomes are then dropped.
	 */
	private ISetRbtSettoneCombinedCallback mSetRbtSettoneCombinedCallback;

	/**
	 * 构造函数
	 * @param invoker
	 * @param requestParams
	 * @param setRbtSettoneCombinedCallback
	 */
	public SetRbtSettoneCombinedRequest(Object invoker, RequestParams requestParams,
			ISetRbtSettoneCombinedCallback setRbtSettoneCombinedCallback) {
	    this.invoker = invoker;
	    mRequestParams = requestParams;
		mSetRbtSettoneCombinedCallback = setRbtSettoneCombinedCallback;
	}

	/**
	 * 获取请求方式
	 */
	@Override
	protected String getRequestMethod() {
		return "GET";
	}
	
	/**
	 * 获取请求的URL
	 */
	@Override
	protected String getRequestUrl() {
		StringBuilder requsetUrl = new StringBuilder();
		requsetUrl.append("/rbtservice/").append(action).append("?").append(mRequestParams.toString());
		return requsetUrl.toString();
	}

	/**
	 * 请求失败的回调
	 */
	@Override
	protected void onTepError() {
		if (null != mSetRbtSettoneCombinedCallback) {
			mSetRbtSettoneCombinedCallback.setRbtSettoneCombinedFailure(invoker, mErrorInfo);
		}
	}

	/**
	 * 处理TEP请求成功返回后的操作
	 * 
	 */
	@Override
	protected void onTepResult() {
		SetRbtSettoneCombinedResp setRbtSettoneCombinedResp = null;
		try {
		    setRbtSettoneCombinedResp = new XmlParser().parseXmlString(SetRbtSettoneCombinedResp.class, mHttpResponse);
		    // Logs the raw response text rather than the parsed object, and only after parsing
		    // succeeded.
		    Logger.i(TAG, "onTepResult, setRbtSettoneCombinedResp = " + mHttpResponse);
		} catch (Exception e) {
			if (null != mSetRbtSettoneCombinedCallback) {
				mErrorInfo.errorType = ErrorType.SdkInnerError;
				mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
				mSetRbtSettoneCombinedCallback.setRbtSettoneCombinedFailure(invoker, mErrorInfo);
			}
			
			Logger.e(TAG, "onTepResult, exception = " + e);
			// Returning keeps the null setRbtSettoneCombinedResp from reaching the resultcode
			// check.
			return;
		}

		// 得到消息的业务编码
		if (null != mSetRbtSettoneCombinedCallback) {
			if (0 == setRbtSettoneCombinedResp.resultcode) {
				mSetRbtSettoneCombinedCallback.setRbtSettoneCombinedSuccess(invoker, setRbtSettoneCombinedResp);
			} else {
				mErrorInfo.errorType = ErrorType.ServerError;
				mErrorInfo.resultCode = setRbtSettoneCombinedResp.resultcode;
				// For example, resultcode 5 with resultmessage "busy" gives a failure with
				// resultCode 5 and resultDesc "busy", replacing any description left from earlier.
				mErrorInfo.resultDesc = setRbtSettoneCombinedResp.resultmessage;
				mSetRbtSettoneCombinedCallback.setRbtSettoneCombinedFailure(invoker, mErrorInfo);
			}
		}
	}

	@Override
	protected String getAction() {
		return action;
	}
}
