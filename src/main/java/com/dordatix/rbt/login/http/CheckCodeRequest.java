/*
 * Fetches a check code from the RBT service with a GET request and reports the outcome through
 * ICheckCodeCallback. The XML reply is parsed into CheckCodeResp. Resultcode 0 goes to
 * checkCodeSuccess. A parse failure or any other code goes to checkCodeFailure, carrying the
 * inherited mErrorInfo. The constructor's invoker is passed back unchanged on every callback.
 */
package com.dordatix.rbt.login.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.login.api.callback.ICheckCodeCallback;
import com.dordatix.rbt.login.api.model.CheckCodeResp;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

public class CheckCodeRequest extends RBTRequest
{
    private String action = "getcheckcode.do";

    /**
     * May be null; each callback site checks it, and with no callback the outcome is only logged.
     */
    private ICheckCodeCallback mCallback;

    private static final String TAG = "CheckCodeRequest";

    public CheckCodeRequest(Object invoker, RequestParams requestParams,
            ICheckCodeCallback callback)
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
        // With the fixed action this yields /rbtservice/getcheckcode.do? followed by the text of
        // mRequestParams.toString().
        StringBuilder requsetUrl = new StringBuilder();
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
            // Hands on mErrorInfo as it already stands; nothing is filled in here.
            mCallback.checkCodeFailure(invoker, mErrorInfo);
        }
    }

    protected void onTepResult()
    {
        CheckCodeResp checkCodeResp = null;
        // A null parse result would also throw, when its resultcode is logged, and so lands in
        // this same catch.
        try
        {
            checkCodeResp = new XmlParser().parseXmlString(CheckCodeResp.class, mHttpResponse);
            Logger.i(TAG,
                    "onTepResult, resultCode = " + checkCodeResp.resultcode);
        }
        catch (Exception e)
        {
            if (null != mCallback)
            {
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mCallback.checkCodeFailure(invoker, mErrorInfo);
            }
            Logger.e(TAG, "onTepResult, exception = " + e);
            // Returning stops the code below from reading a response that was never parsed.
            return;
        }

        if (null != mCallback)
        {
            // Only 0 succeeds; a code such as 1 is copied, with resultmessage, into mErrorInfo as
            // a ServerError.
            if (0 == checkCodeResp.resultcode)
            {
                mCallback.checkCodeSuccess(invoker, checkCodeResp);
            }
            else
            {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = checkCodeResp.resultcode;
                mErrorInfo.resultDesc = checkCodeResp.resultmessage;
                mCallback.checkCodeFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction()
    {
        return action;
    }
}
