/*
 * Sends a GET to /rbtservice/querycontactsetting.do with the given parameters as its query string
 * and turns the XML reply into a GetContactSettingResp for the caller's callback. The overridden
 * hooks give RBTRequest the method, URL and action. onTepError forwards the inherited mErrorInfo
 * unchanged. onTepResult parses mHttpResponse and reports one of three outcomes: a parse failure
 * as SdkInnerError, a nonzero resultcode as ServerError carrying that code, or success. With a
 * null callback nothing is reported and the reply is only logged.
 */
package com.velretro.rbt.exclusive.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;
import com.velretro.rbt.exclusive.api.callback.IGetContactSettingCallback;
import com.velretro.rbt.exclusive.model.GetContactSettingResp;

public class QueryContactSettingRequest extends RBTRequest {
	private static final String TAG = "QueryContactSettingRequest";

    private String action = "querycontactsetting.do";
    private IGetContactSettingCallback mCallback;

    public QueryContactSettingRequest(Object invoker, RequestParams requestParams, IGetContactSettingCallback callback) {
        this.invoker = invoker;
        mRequestParams = requestParams;
        mCallback = callback;
    }

    @Override
	protected String getRequestMethod() {
		return "GET";
	}
    
    @Override
    protected String getRequestUrl() {
        StringBuilder requsetUrl = new StringBuilder();
        requsetUrl.append("/rbtservice/").append(action);
        // The query part is exactly mRequestParams.toString(), so the constructor must receive
        // non-null params or this line throws.
        requsetUrl.append("?").append(mRequestParams.toString());
        return requsetUrl.toString();
    }

    @Override
	protected void onTepError() {
		if(null != mCallback) {
			mCallback.getSettingFailed(invoker, mErrorInfo);
        }
	}

    @Override
	protected void onTepResult() {
		GetContactSettingResp resp;
        try{
            resp = new XmlParser().parseXmlString(GetContactSettingResp.class, mHttpResponse);
            Logger.i(TAG, "onTepResult, commResp = " + resp);
        }catch(Exception e){
        	if(null != mCallback) {
        		// mErrorInfo is the inherited object, so its type and description are overwritten
        		// in place before it is forwarded.
        		mErrorInfo.errorType = ErrorType.SdkInnerError;
        		mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
        		mCallback.getSettingFailed(invoker, mErrorInfo);
            }
            Logger.e(TAG, "onTepResult, exception = " + e);
            // This return is required because resp was never assigned when parsing threw.
            return;
        }

        if(null != mCallback) {
            // resultcode is an int bound with required=false, so a reply lacking that element
            // keeps 0 and counts as success.
            if(resp.resultcode == 0) {
                mCallback.getSettingSuccess(invoker, resp);
            }else {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = resp.resultcode;
                mCallback.getSettingFailed(invoker, mErrorInfo);
            }
        }
	}

    @Override
    protected String getAction() {
        return this.action;
    }
}
