/*
 * Sends the login call as a GET to the rbtservice login.do path with the caller's parameters as
 * the query string, and turns the outcome into a callback. The overridden hooks supply the method,
 * URL and action. onTepError passes the existing mErrorInfo on. onTepResult parses the XML body
 * into MTNLoginResp. Result code 0 goes to loginSuccess; any other code, or a parse failure, goes
 * to loginFailure.
 */
package com.velretro.rbt.login.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;
import com.velretro.rbt.login.api.callback.IMTNLoginCallback;
import com.velretro.rbt.login.api.model.MTNLoginResp;

/**
 * 登录请求
 */
public class MTNLoginRequest extends RBTRequest {
	
	
    // TAG
    private static final String TAG = "MTNLoginRequest";

    /**
     * May be null, in which case outcomes are only logged.
     */
    private IMTNLoginCallback mCallback;
    
    /**
     * Used both in the URL path and as the value returned by getAction.
     */
    private String action = "login.do";

    public MTNLoginRequest(Object invoker, RequestParams requestParams, IMTNLoginCallback callback) {
    	// mRequestParams and invoker are inherited fields; invoker is passed back unchanged in
    	// each callback so the caller can match replies.
    	mRequestParams = requestParams;
        mCallback = callback;
        this.invoker = invoker;
    }

    /**
     * 请求方法
     * 
     * @return 请求方法
     */
    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    /**
     * 获取请求地址
     * 
     * @return url
     */
    @Override
    protected String getRequestUrl() {
    	  StringBuilder requsetUrl = new StringBuilder();
          // For example, this yields "/rbtservice/login.do?" followed by whatever
          // RequestParams.toString() renders; no host is part of this string.
          requsetUrl.append("/rbtservice/").append(action).append("?").append(mRequestParams.toString());

          return requsetUrl.toString();
    }

    /**
     * 请求失败，通知错误
     */
    @Override
    protected void onTepError() {
        Logger.e(TAG, "onTepError");
        if (mCallback != null) {
            mCallback.loginFailure(invoker, mErrorInfo);
        }
    }
    
    /**
     * 请求成功，通知结果
     */
    @Override
    protected void onTepResult() {
    	MTNLoginResp loginResp;
        try {
        	XmlParser xmlParser = new XmlParser();
        	loginResp = xmlParser.parseXmlString(MTNLoginResp.class, mHttpResponse);
            Logger.i(TAG, "onTepResult, resultCode = " + loginResp.resultCode);
        } catch (Exception e) {
            if (mCallback != null) {
                // An unparsable body is reported as an SDK inner error rather than a server error,
                // and the early return keeps loginResp from being read unset.
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mCallback.loginFailure(invoker, mErrorInfo);
            }
            Logger.e(TAG, "onTepResult, exception = " + e);
            return;
        }

        if (mCallback != null) {
            // 0 表示成功
            if (loginResp.resultCode == 0) {
                mCallback.loginSuccess(invoker, loginResp);
            } else {
                // A non-zero code such as 1 is copied with its message into mErrorInfo and
                // reported as a server error.
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = loginResp.resultCode;
                mErrorInfo.resultDesc = loginResp.resultMessage;
                mCallback.loginFailure(invoker, mErrorInfo);
            }
        }
    }
    
    @Override
	protected String getAction() {
		return action;
	}
    
}
