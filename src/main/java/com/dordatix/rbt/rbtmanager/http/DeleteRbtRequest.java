/*
 * Issues a GET to /rbtservice/delpersonaltone.do with the caller's RequestParams as the query
 * string and maps the XML answer onto IDeleteRbtCallback. Parsing happens in onTepResult against
 * CommResp. A parse exception becomes SdkInnerError, a non-zero resultcode becomes ServerError,
 * and resultcode 0 calls deleteRbtSuccess with only the invoker.
 */
package com.dordatix.rbt.rbtmanager.http;

import com.dordatix.rbt.CommResp;
import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.rbtmanager.api.callback.IDeleteRbtCallback;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

/**
 * 删除自有彩库中的彩铃
 */
public class DeleteRbtRequest extends RBTRequest{
	private static final String TAG = "DeleteRbtRequest";
	
	private String action = "delpersonaltone.do";
	private IDeleteRbtCallback mDeleteRbtCallback;
	
	/**
	 * 构造函数
	 * 
	 * @param invoker
	 * @param requestParams
	 * @param deleteRbtCallback
	 */
	public DeleteRbtRequest(Object invoker, RequestParams requestParams, 
			IDeleteRbtCallback deleteRbtCallback){
		// Stored so it can be handed back as the first argument of every callback below.
		this.invoker = invoker;
		mRequestParams = requestParams;
		mDeleteRbtCallback = deleteRbtCallback;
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
		// With params rendering "toneid=5", this yields "/rbtservice/delpersonaltone.do?toneid=5".
		requsetUrl.append("/rbtservice/").append(action).append("?").append(mRequestParams.toString());
		return requsetUrl.toString();
	}
	
	@Override
	protected void onTepError() {
		if (null != mDeleteRbtCallback) {
			mDeleteRbtCallback.deleteRbtFailure(invoker, mErrorInfo);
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
			if (null != mDeleteRbtCallback) {
				// The error fields are set only when a callback exists; the exception is logged
				// either way a few lines below.
				mErrorInfo.errorType = ErrorType.SdkInnerError;
				mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
				mDeleteRbtCallback.deleteRbtFailure(invoker, mErrorInfo);
			}
			
			Logger.e(TAG, "onTepResult, exception = " + e);

			return;
		}
		
		// 得到消息的业务编码
		if (null != mDeleteRbtCallback) {
			if (0 == commResp.resultcode) {
				mDeleteRbtCallback.deleteRbtSuccess(invoker);
			} else {
				mErrorInfo.errorType = ErrorType.ServerError;
				mErrorInfo.resultCode = commResp.resultcode;
				mDeleteRbtCallback.deleteRbtFailure(invoker, mErrorInfo);
			}
		}
	}

	@Override
	protected String getAction() {
		// Returns the same action string that getRequestUrl places in the path.
		return action;
	}	
}
