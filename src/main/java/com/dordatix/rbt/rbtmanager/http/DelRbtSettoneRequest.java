/*
 * Sends a GET to delsettone.do under /rbtservice/ and reports the outcome to an
 * IDelRbtSettoneCallback, passing back unchanged the invoker it was built with. onTepError
 * forwards the inherited mErrorInfo as is. onTepResult parses the XML body into CommResp and
 * reports success only when resultcode is 0.
 */
package com.dordatix.rbt.rbtmanager.http;

import com.dordatix.rbt.CommResp;
import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.rbtmanager.api.callback.IDelRbtSettoneCallback;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

//删除彩铃设置请求
public class DelRbtSettoneRequest extends RBTRequest{
	private static final String TAG = "DelRbtSettoneRequest";
	
	private String action = "delsettone.do";
	/**
	 * May be null; then every outcome, success or failure, is dropped without any callback.
	 */
	private IDelRbtSettoneCallback mDelRbtSettoneCallback;
	
	/**
	 * 构造函数
	 * 
	 * @param invoker
	 * @param requestParams
	 * @param delRbtSettoneCallback
	 */
	public DelRbtSettoneRequest(Object invoker, RequestParams requestParams, 
			IDelRbtSettoneCallback delRbtSettoneCallback){
		this.invoker = invoker;
		mRequestParams = requestParams;
		mDelRbtSettoneCallback = delRbtSettoneCallback;
	}
	
	/**
	 * 获取请求方式
	 */
	@Override
	protected String getRequestMethod(){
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
	
	@Override
	protected void onTepError() {
		// Unlike the parse and server branches, nothing in mErrorInfo is set here; whatever the
		// base class stored is forwarded.
		if (null != mDelRbtSettoneCallback) {
			mDelRbtSettoneCallback.delRbtSettoneFailure(invoker, mErrorInfo);
		}
	}
	
	/**
	 * 处理TEP请求成功返回后的操作
	 */
	@Override
	protected void onTepResult() {
		CommResp commResp = null;
		try {
		    commResp = new XmlParser().parseXmlString(CommResp.class, mHttpResponse);
		    Logger.i(TAG, "onTepResult, commResp = " + commResp);
		} catch(Exception e) {
			if (null != mDelRbtSettoneCallback) {
				mErrorInfo.errorType = ErrorType.SdkInnerError;
				mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
				mDelRbtSettoneCallback.delRbtSettoneFailure(invoker, mErrorInfo);
			}
			
			Logger.e(TAG, "onTepResult, exception = " + e);

			// This return matters: commResp is still null, and reading resultcode below would
			// throw.
			return;
		}
		
		// 得到消息的业务编码
		if (null != mDelRbtSettoneCallback) {
			if (0 == commResp.resultcode) {
				mDelRbtSettoneCallback.delRbtSettoneSuccess(invoker);
			} else {
				// For a reply with resultcode 2, the callback gets errorType ServerError and
				// resultCode 2.
				mErrorInfo.errorType = ErrorType.ServerError;
				mErrorInfo.resultCode = commResp.resultcode;
				mDelRbtSettoneCallback.delRbtSettoneFailure(invoker, mErrorInfo);
			}
		}
	}

	@Override
	protected String getAction() {
		return action;
	}	
}
