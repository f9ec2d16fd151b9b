/*
 * Sets user privacy through a GET to setprivacy.do and reports plain success or failure to an
 * ISetPrivacyCallback. The constructor fills the inherited invoker and parameter fields that
 * getRequestUrl and the callbacks read. The reply is parsed as the generic CommResp, and its
 * resultcode alone selects setPrivacySuccess or setPrivacyFailure.
 */
package com.dordatix.rbt.user.http;

import com.dordatix.rbt.CommResp;
import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.user.api.callback.ISetPrivacyCallback;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

/**
 * 设置隐私
 * 
 */
public class SetPrivacyRequest extends RBTRequest
{
    private static final String TAG = "SetPrivacyRequest";

    /**
     * getAction and getRequestUrl both read this value.
     */
    private String action = "setprivacy.do";
    private ISetPrivacyCallback mSetPrivacyCallback;

    public SetPrivacyRequest(Object invoker, RequestParams requestParams,
            ISetPrivacyCallback setPrivacyCallback)
    {
        this.invoker = invoker;
        mRequestParams = requestParams;
        mSetPrivacyCallback = setPrivacyCallback;
    }

    @Override
    protected String getRequestMethod()
    {
        return "GET";
    }

    @Override
    protected String getRequestUrl()
    {
        StringBuilder requsetUrl = new StringBuilder();
        // Yields "/rbtservice/setprivacy.do?" followed by the rendered parameters.
        requsetUrl.append("/rbtservice/").append(action).append("?").append(
                mRequestParams.toString());
        return requsetUrl.toString();
    }

    @Override
    protected void onTepError()
    {
        // Unlike most sibling requests, this method does not log the transport error; the
        // inherited error info goes straight to the callback.
        if (mSetPrivacyCallback != null) {
            mSetPrivacyCallback.setPrivacyFailure(invoker, mErrorInfo);
        }
    }

    @Override
    protected void onTepResult()
    {
        CommResp commResp = null;

        try {
            commResp = new XmlParser().parseXmlString(CommResp.class, mHttpResponse);

            // Logs the parsed object through its string form rather than only its result code.
            Logger.i(TAG, "onTepResult, commResp = " + commResp);
        }
        catch (Exception e) {
            if (mSetPrivacyCallback != null) {
                // Parse failures are tagged SdkInnerError with the exception message.
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mSetPrivacyCallback.setPrivacyFailure(invoker, mErrorInfo);
            }

            Logger.e(TAG, "onTepResult, exception = " + e);
            return;
        }

        if (mSetPrivacyCallback != null) {
            // Only resultcode 0 is success, and the caller receives just the invoker. Any other
            // code, for example 4, arrives as ServerError with resultCode 4.
            if (commResp.resultcode == 0) {
                mSetPrivacyCallback.setPrivacySuccess(invoker);
            }
            else {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = commResp.resultcode;
                mSetPrivacyCallback.setPrivacyFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction()
    {
        return this.action;
    }

}
