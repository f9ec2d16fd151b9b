/*
 * Builds a GET request to the downtone.do endpoint under /rbtservice/ and turns its XML reply into
 * a success or failure call on an IBuyRbtCallback. The constructor fills the base-class fields
 * invoker and mRequestParams, getRequestUrl appends those params after the action, and onTepResult
 * parses mHttpResponse into CommResp and branches on resultcode, where 0 means success. Failures
 * reuse the inherited mErrorInfo object, so its fields are written just before each failure call.
 */
package com.dordatix.rbt.rbtmanager.http;

import com.dordatix.rbt.CommResp;
import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.rbtmanager.api.callback.IBuyRbtCallback;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

//购买铃音请求
public class BuyRbtRequest extends RBTRequest{
	private static final String TAG = "OrderRbtRequest";
	
	/**
	 * Used both as the URL path segment and as the value getAction returns, so changing it moves
	 * both.
	 */
	private String action = "downtone.do";
	private IBuyRbtCallback mBuyRbtCallback;
	
	/**
	 * 构造函数
	 * 
	 * @param invoker
	 * @param requestParams
	 * @param buyRbtCallback
	 */
	public BuyRbtRequest(Object invoker, RequestParams requestParams, 
			IBuyRbtCallback buyRbtCallback){
		this.invoker = invoker;
		mRequestParams = requestParams;
		mBuyRbtCallback = buyRbtCallback;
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
		// For example, if mRequestParams.toString() gives "id=7", the result is
		// "/rbtservice/downtone.do?id=7"; the "?" is appended even when the params render empty.
		requsetUrl.append("/rbtservice/").append(action).append("?").append(mRequestParams.toString());
		return requsetUrl.toString();
	}
	
	@Override
	protected void onTepError() {
		if (null != mBuyRbtCallback) {
			mBuyRbtCallback.buyRbtFailure(invoker, mErrorInfo);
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
		} catch(Exception e) {
			if (null != mBuyRbtCallback) {
				mErrorInfo.errorType = ErrorType.SdkInnerError;
				mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
				mBuyRbtCallback.buyRbtFailure(invoker, mErrorInfo);
			}
			
			Logger.e(TAG, "onTepResult, exception = " + e);

			return;
		}
		
		// 得到消息的业务编码
		if (null != mBuyRbtCallback) {
			// Any non-zero code is treated as a server error; the code is copied into mErrorInfo
			// while resultDesc keeps whatever it already held.
			if (0 == commResp.resultcode) {
				mBuyRbtCallback.buyRbtSuccess(invoker);
			} else {
				mErrorInfo.errorType = ErrorType.ServerError;
				mErrorInfo.resultCode = commResp.resultcode;
				mBuyRbtCallback.buyRbtFailure(invoker, mErrorInfo);
			}
		}
	}

	@Override
	protected String getAction() {
		return action;
	}	
}
