/*
 * Sends the caller's parameters as a GET query to /rbtservice/editsettone.do and reports back
 * through IEditSettoneCallback. onTepError passes the inherited error info straight through.
 * onTepResult parses the XML reply into CommResp and reports success only for resultcode 0.
 */
package com.dordatix.rbt.rbtmanager.http;

import com.dordatix.rbt.CommResp;
import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.rbtmanager.api.callback.IEditSettoneCallback;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

/**
 * 修改彩铃设置状态请求
 */

public class EditRbtSettoneRequest extends RBTRequest {
	private static final String TAG = "EditRbtSettoneRequest";
	
	private String action = "editsettone.do";
	/**
	 * Null is allowed; every branch checks it and then reports nothing.
	 */
	private IEditSettoneCallback mEditRbtSettoneCallback;

	/**
	 * 构造函数
	 * @param invoker
	 * @param requestParams
	 * @param editRbtSettoneCallback
	 */
	public EditRbtSettoneRequest(Object invoker, RequestParams requestParams,
			IEditSettoneCallback editRbtSettoneCallback) {
	    this.invoker = invoker;
	    mRequestParams = requestParams;
		mEditRbtSettoneCallback = editRbtSettoneCallback;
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
		// This method adds no encoding of its own; the query is whatever mRequestParams.toString()
		// returns, placed after a literal "?".
		requsetUrl.append("/rbtservice/").append(action).append("?").append(mRequestParams.toString());
		return requsetUrl.toString();
	}

	/**
	 * 请求失败的回调
	 */
	@Override
	protected void onTepError() {
		if (null != mEditRbtSettoneCallback) {
			mEditRbtSettoneCallback.editRbtSettoneFailure(invoker, mErrorInfo);
		}
	}

	/**
	 * 处理TEP请求成功返回后的操作
	 * 
	 */
	@Override
	protected void onTepResult() {
		CommResp commResp = null;
		try {
			commResp = new XmlParser().parseXmlString(CommResp.class, mHttpResponse);
			Logger.i(TAG, "onTepResult, CommResp = " + commResp);
		} catch (Exception e) {
			if (null != mEditRbtSettoneCallback) {
				mErrorInfo.errorType = ErrorType.SdkInnerError;
				mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
				mEditRbtSettoneCallback.editRbtSettoneFailure(invoker, mErrorInfo);
			}
			
			Logger.e(TAG, "onTepResult, exception = " + e);
			// Stops before the resultcode check, which would otherwise dereference a null
			// commResp.
			return;
		}

		if (null != mEditRbtSettoneCallback) {
			if (0 == commResp.resultcode) {
				mEditRbtSettoneCallback.editRbtSettoneSuccess(invoker);
			} else {
				// Only resultCode is filled for server errors; resultDesc keeps any earlier value
				// in mErrorInfo.
				mErrorInfo.errorType = ErrorType.ServerError;
				mErrorInfo.resultCode = commResp.resultcode;
				mEditRbtSettoneCallback.editRbtSettoneFailure(invoker, mErrorInfo);
			}
		}
	}

	@Override
	protected String getAction() {
		return action;
	}
}
