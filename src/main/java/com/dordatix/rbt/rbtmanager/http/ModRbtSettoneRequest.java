/*
 * Sends a GET to /rbtservice/editsettone.do, the same action EditRbtSettoneRequest uses, but
 * reports to IModRbtSettoneCallback instead. The constructor records the invoker, params and
 * callback, and getRequestUrl joins them into the path and query. onTepResult parses the XML body
 * into CommResp, calling modRbtSettoneSuccess when resultcode is 0 and modRbtSettoneFailure
 * otherwise.
 */
package com.dordatix.rbt.rbtmanager.http;

import com.dordatix.rbt.CommResp;
import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.rbtmanager.api.callback.IModRbtSettoneCallback;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

public class ModRbtSettoneRequest extends RBTRequest {
	private static final String TAG = "ModRbtSettoneRequest";
	
	/**
	 * Also returned by getAction, so the URL and that value change together.
	 */
	private String action = "editsettone.do";
	private IModRbtSettoneCallback mModRbtSettoneCallback;

	/**
	 * 构造函数
	 * 
	 * @param invoker
	 * @param requestParams
	 * @param modRbtSettoneCallback
	 */
	public ModRbtSettoneRequest(Object invoker, RequestParams requestParams,
                                    IModRbtSettoneCallback modRbtSettoneCallback) {
	    this.invoker = invoker;
	    mRequestParams = requestParams;
		mModRbtSettoneCallback = modRbtSettoneCallback;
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
		if (null != mModRbtSettoneCallback) {
			// The error info is passed on as the base class left it; no field is set here.
			mModRbtSettoneCallback.modRbtSettoneFailure(invoker, mErrorInfo);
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
			Logger.i(TAG, "onTepResult, commResp = " + commResp);
		} catch (Exception e) {
			if (null != mModRbtSettoneCallback) {
				// A parse exception is reported as SdkInnerError with the exception message, which
				// keeps it apart from the ServerError used for a non-zero code below.
				mErrorInfo.errorType = ErrorType.SdkInnerError;
				mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
				mModRbtSettoneCallback.modRbtSettoneFailure(invoker, mErrorInfo);
			}
			
			Logger.e(TAG, "onTepResult, exception = " + e);
			return;
		}

		if (null != mModRbtSettoneCallback) {
			if (0 == commResp.resultcode) {
				mModRbtSettoneCallback.modRbtSettoneSuccess(invoker);
			} else {
				mErrorInfo.errorType = ErrorType.ServerError;
				mErrorInfo.resultCode = commResp.resultcode;
				mModRbtSettoneCallback.modRbtSettoneFailure(invoker, mErrorInfo);
			}
		}
	}

	@Override
	protected String getAction() {
		return action;
	}
}
