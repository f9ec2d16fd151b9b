/*
 * Sends a GET to /rbtservice/batchgetrbtstatus.do with the supplied parameters appended after "?"
 * and maps the XML reply to a GetContactStatusResp. RBTRequest takes the method, URL and action
 * from the overrides here. A transport error is passed to getStatusFailed with the inherited
 * mErrorInfo as is. A reply that cannot be parsed is marked SdkInnerError with the exception
 * message. A parsed reply with a nonzero resultcode becomes a ServerError carrying that code, and
 * 0 goes to getStatusSuccess. A null callback suppresses every report.
 */
package com.velretro.rbt.exclusive.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;
import com.velretro.rbt.exclusive.api.callback.IGetContactStatusCallback;
import com.velretro.rbt.exclusive.model.GetContactStatusResp;

public class QueryContactStatusRequest extends RBTRequest {
	private static final String TAG = "QueryContactStatusRequest";

    private String action = "batchgetrbtstatus.do";
    private IGetContactStatusCallback mCallback;

    public QueryContactStatusRequest(Object invoker, RequestParams requestParams, IGetContactStatusCallback callback) {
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
        // Nothing is encoded here; the URL takes whatever text mRequestParams.toString() returns.
        requsetUrl.append("?").append(mRequestParams.toString());
        return requsetUrl.toString();
    }

    @Override
	protected void onTepError() {
		if(null != mCallback) {
            mCallback.getStatusFailed(invoker, mErrorInfo);
        }
	}

    @Override
	protected void onTepResult() {
        GetContactStatusResp resp;
        try{
            resp = new XmlParser().parseXmlString(GetContactStatusResp.class, mHttpResponse);
            Logger.i(TAG, "onTepResult, commResp = " + resp);
        }catch(Exception e){
        	if(null != mCallback) {
        		// The shared mErrorInfo is reused, so its earlier fields are replaced rather than
        		// a fresh error being built.
        		mErrorInfo.errorType = ErrorType.SdkInnerError;
        		mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
        		mCallback.getStatusFailed(invoker, mErrorInfo);
            }
            Logger.e(TAG, "onTepResult, exception = " + e);
            return;
        }

        if(null != mCallback) {
            // An absent resultcode element leaves the int at its default 0, which this check
            // treats as success.
            if(resp.resultcode == 0) {
                mCallback.getStatusSuccess(invoker, resp);
            }else {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = resp.resultcode;
                mCallback.getStatusFailed(invoker, mErrorInfo);
            }
        }
	}

    @Override
    protected String getAction() {
        return this.action;
    }
}
