/*
 * Sends a GET to /rbtservice/querysettingtone.do and hands the parsed QueryRbtSettoneResp to
 * IQueryRbtSettoneCallback. On the request side, getRequestMethod returns GET and getRequestUrl
 * joins the action with the caller's params. When the reply arrives, onTepResult parses the XML
 * and stops with SdkInnerError if parsing throws. Otherwise it chooses success or ServerError by
 * whether resultcode is 0.
 */
package com.dordatix.rbt.rbtmanager.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.rbtmanager.api.callback.IQueryRbtSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.model.QueryRbtSettoneResp;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

//彩铃设置关系查询请求
public class QueryRbtSettoneRequest extends RBTRequest{
	private static final String TAG = "QueryRbtSettoneRequest";
	
	private String action = "querysettingtone.do";
	/**
	 * Every report from this class goes through this callback and is skipped when it is null.
	 */
	private IQueryRbtSettoneCallback mQueryRbtSettoneCallback;
	
	/**
	 * 构造函数
	 * 
	 * @param invoker
	 * @param requestParams
	 * @param queryRbtSettoneCallback
	 */
	public QueryRbtSettoneRequest(Object invoker, RequestParams requestParams, 
			IQueryRbtSettoneCallback queryRbtSettoneCallback){
		this.invoker = invoker;
		mRequestParams = requestParams;
		mQueryRbtSettoneCallback = queryRbtSettoneCallback;
	}
	
	/**
	 * 获取请求方式
	 * 
	 * @return String 请求的方式
	 */
	@Override
	protected String getRequestMethod(){
		return "GET";
	}
	
	/**
	 * 获取请求的URL
	 * 
	 * @return String 请求的URL
	 */
	@Override
	protected String getRequestUrl() {
		StringBuilder requsetUrl = new StringBuilder();
		requsetUrl.append("/rbtservice/").append(action).append("?").append(mRequestParams.toString());
		return requsetUrl.toString();
	}
	
	@Override
	protected void onTepError() {
		if (null != mQueryRbtSettoneCallback) {
			// mErrorInfo is forwarded unchanged; onTepResult is where its fields get written.
			mQueryRbtSettoneCallback.queryRbtSettoneFailure(invoker, mErrorInfo);
		}
	}
	
	/**
	 * 处理TEP请求成功返回后的操作
	 */
	@Override
	protected void onTepResult() {
		QueryRbtSettoneResp queryRbtSettoneResp = null;
		try {
			queryRbtSettoneResp = new XmlParser().parseXmlString(QueryRbtSettoneResp.class, mHttpResponse);
			// Logs the parsed object's string form, so this line is reached only when parsing
			// succeeded.
			Logger.i(TAG, "onTepResult, commResp = " + queryRbtSettoneResp);
		} catch(Exception e) {
			if (null != mQueryRbtSettoneCallback) {
				mErrorInfo.errorType = ErrorType.SdkInnerError;
				mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
				mQueryRbtSettoneCallback.queryRbtSettoneFailure(invoker, mErrorInfo);
			}
			
			Logger.e(TAG, "onTepResult, exception = " + e);

			return;
		}
		
		// 得到消息的业务编码
		if (null != mQueryRbtSettoneCallback) {
			if (0 == queryRbtSettoneResp.resultcode) {
				mQueryRbtSettoneCallback.queryRbtSettoneSuccess(invoker, queryRbtSettoneResp);
			} else {
				mErrorInfo.errorType = ErrorType.ServerError;
				// For resultcode 1, the failure callback sees ServerError and resultCode 1, with
				// resultDesc left untouched by this method.
				mErrorInfo.resultCode = queryRbtSettoneResp.resultcode;
				mQueryRbtSettoneCallback.queryRbtSettoneFailure(invoker, mErrorInfo);
			}
		}
	}

	@Override
	protected String getAction() {
		return action;
	}	
}
