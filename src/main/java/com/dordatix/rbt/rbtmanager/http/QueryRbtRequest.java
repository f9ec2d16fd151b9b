/*
 * Sends a GET to /rbtservice/getbtlib.do and, unlike the delete and edit requests, passes the
 * parsed reply itself to the success callback. onTepResult deserialises mHttpResponse into
 * QueryRbtResp. Resultcode 0 leads to queryRbtSuccess with that object, any other value leads to
 * queryRbtFailure with ServerError, and a parse exception leads to queryRbtFailure with
 * SdkInnerError.
 */
package com.dordatix.rbt.rbtmanager.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.rbtmanager.api.callback.IQueryRbtCallback;
import com.dordatix.rbt.rbtmanager.api.model.QueryRbtResp;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

//查询彩库以及试听请求
public class QueryRbtRequest extends RBTRequest{
	private static final String TAG = "QueryRbtRequest";
	
	private String action = "getbtlib.do";
	/**
	 * If null, no outcome of this request reaches any callback.
	 */
	private IQueryRbtCallback mQueryRbtCallback;
	
	/**
	 * 构造函数
	 * 
	 * @param invoker
	 * @param requestParams
	 * @param queryRbtCallback
	 */
	public QueryRbtRequest(Object invoker, RequestParams requestParams, 
			IQueryRbtCallback queryRbtCallback){
		this.invoker = invoker;
		mRequestParams = requestParams;
		mQueryRbtCallback = queryRbtCallback;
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
		// If mRequestParams.toString() gives "start=0&count=10", the URL is
		// "/rbtservice/getbtlib.do?start=0&count=10".
		requsetUrl.append("/rbtservice/").append(action).append("?").append(mRequestParams.toString());
		return requsetUrl.toString();
	}
	
	@Override
	protected void onTepError() {
		if (null != mQueryRbtCallback) {
			mQueryRbtCallback.queryRbtFailure(invoker, mErrorInfo);
		}
	}
	
	/**
	 * 处理TEP请求成功返回后的操作
	 */
	@Override
	protected void onTepResult() {
	    QueryRbtResp queryRbtResp = null;
		try {
			queryRbtResp = new XmlParser().parseXmlString(QueryRbtResp.class, mHttpResponse);
			Logger.i(TAG, "onTepResult, commResp = " + queryRbtResp);
		} catch(Exception e) {
			if (null != mQueryRbtCallback) {
				mErrorInfo.errorType = ErrorType.SdkInnerError;
				mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
				mQueryRbtCallback.queryRbtFailure(invoker, mErrorInfo);
			}
			
			Logger.e(TAG, "onTepResult, exception = " + e);

			// Without this return, the resultcode check below would run on a null queryRbtResp.
			return;
		}
		
		// 得到消息的业务编码
		if (null != mQueryRbtCallback) {
			if (0 == queryRbtResp.resultcode) {
				// The caller receives the same QueryRbtResp instance that was parsed, so anything
				// it needs beyond resultcode is read from there.
				mQueryRbtCallback.queryRbtSuccess(invoker, queryRbtResp);
			} else {
				mErrorInfo.errorType = ErrorType.ServerError;
				mErrorInfo.resultCode = queryRbtResp.resultcode;
				mQueryRbtCallback.queryRbtFailure(invoker, mErrorInfo);
			}
		}
	}

	@Override
	protected String getAction() {
		return action;
	}	
}
