/*
 * Submits a tone rating with a GET to ratetone.do and reports the parsed RateToneResp to an
 * IRateToneCallback. The constructor keeps the invoker, parameters and callback. getRequestUrl
 * puts the action and the parameter string under "/rbtservice/". onTepError forwards the stored
 * error, while onTepResult parses the reply and picks success or failure from its result code.
 */
package com.dordatix.rbt.rbtstore.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.rbtstore.api.callback.IRateToneCallback;
import com.dordatix.rbt.rbtstore.api.model.RateToneResp;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

public class RateToneRequest extends RBTRequest {
    private static final String LOG_TAG = "RateToneRequest";

    /**
     * Shared by the URL path and getAction.
     */
    private String action = "ratetone.do";

    private IRateToneCallback mRateToneCallback;

    public RateToneRequest(Object invoker, RequestParams requestParams, IRateToneCallback rateToneCallback) {
        this.invoker = invoker;
        mRequestParams = requestParams;
        mRateToneCallback = rateToneCallback;
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder requsetUrl = new StringBuilder();
        // Parameters printing as "r=5" give "/rbtservice/ratetone.do?r=5".
        requsetUrl.append("/rbtservice/").append(action).append("?").append(mRequestParams.toString());
        return requsetUrl.toString();
    }

    @Override
    protected void onTepError() {
        // No callback means the error goes nowhere.
        if (null != mRateToneCallback) {
            mRateToneCallback.rateToneFailure(invoker, mErrorInfo);
        }
    }

    @Override
    protected void onTepResult() {
        RateToneResp mRateToneResp;
        try {
            mRateToneResp = new XmlParser().parseXmlString(RateToneResp.class, mHttpResponse);
            Logger.d(LOG_TAG, "onTepResult, RateToneResp = " + mRateToneResp);
        } catch (Exception e) {
            // A body that fails to parse is reported as SdkInnerError with the exception message,
            // and the early return skips the code check.
            if (null != mRateToneCallback) {
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mRateToneCallback.rateToneFailure(invoker, mErrorInfo);
            }
            Logger.e(LOG_TAG, "onTepResult, exception = " + e);
            return;
        }

        if (null != mRateToneCallback) {
            // RateToneResp names its code field resultcode in lower case; 0 means success and any
            // other value becomes a ServerError with that code.
            if (mRateToneResp.resultcode == 0) {
                mRateToneCallback.rateToneSuccess(invoker, mRateToneResp);
            } else {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = mRateToneResp.resultcode;
                mRateToneCallback.rateToneFailure(invoker, mErrorInfo);
            }
        }

    }

    @Override
    protected String getAction() {
        return action;
    }
}
