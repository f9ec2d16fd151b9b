/*
 * Sends an RBT user login as a GET request and reports the result through ILoginCallback. The XML
 * reply becomes a LoginResp. Result code 0 leads to loginSuccess with that response. A parse
 * failure is reported to loginFailure as SdkInnerError, and any other code is reported there as
 * ServerError.
 */
package com.dordatix.rbt.login.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.login.api.callback.ILoginCallback;
import com.dordatix.rbt.login.api.model.LoginResp;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

public class LoginRequest extends RBTRequest
{
    /**
     * Appears in the request path and is also returned by getAction.
     */
    private String action = "rbtuserlogin.do";

    private ILoginCallback mCallback;

    private static final String TAG = "LoginRequest";

    public LoginRequest(Object invoker, RequestParams requestParams, ILoginCallback callback)
    {
        this.mRequestParams = requestParams;
        this.mCallback = callback;
        this.invoker = invoker;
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
        // Results in /rbtservice/rbtuserlogin.do? followed by mRequestParams.toString(), so every
        // login parameter travels in the query string.
        requsetUrl.append("/rbtservice/")
                .append(action)
                .append("?")
                .append(mRequestParams.toString());

        return requsetUrl.toString();
    }

    protected void onTepError()
    {
        Logger.e(TAG, "onTepError");
        if (null != mCallback)
        {
            // The inherited mErrorInfo is passed as is; this method does not set it.
            mCallback.loginFailure(invoker, mErrorInfo);
        }
    }

    protected void onTepResult()
    {
        LoginResp loginResp = null;
        try
        {
            loginResp = new XmlParser().parseXmlString(LoginResp.class, mHttpResponse);
            Logger.i(TAG,
                    "onTepResult, resultCode = " + loginResp.resultCode);
        }
        catch (Exception e)
        {
            // The message of the caught exception becomes resultDesc; with a null callback only
            // the log line records it.
            if (null != mCallback)
            {
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mCallback.loginFailure(invoker, mErrorInfo);
            }
            Logger.e(TAG, "onTepResult, exception = " + e);
            return;
        }

        if (null != mCallback)
        {
            // Success needs exactly 0; otherwise resultCode and resultMessage from the reply are
            // copied into mErrorInfo before loginFailure.
            if (0 == loginResp.resultCode)
            {
                mCallback.loginSuccess(invoker, loginResp);
            }
            else
            {
            	mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = loginResp.resultCode;
                mErrorInfo.resultDesc = loginResp.resultMessage;
                mCallback.loginFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction()
    {
        return action;
    }
}
