/*
 * Updates the SNS profile through a GET to updatesnsprofile.do and reports plain success or
 * failure to an IUpdateSnsProfileCallback. The constructor stores the parameters, callback and
 * invoker that getRequestUrl and the onTep overrides read. The reply is parsed as the generic
 * CommResp, and only its resultcode decides the outcome.
 */
package com.dordatix.rbt.user.http;

import com.dordatix.rbt.CommResp;
import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.user.api.callback.IUpdateSnsProfileCallback;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

/**
 * 设置Sns信息
 * 
 */
public class UpdateSnsProfileRequest extends RBTRequest
{
    private static final String TAG = "UpdateSnsProfileRequest";

    /**
     * getAction and getRequestUrl both read this value, which keeps them consistent.
     */
    private String action = "updatesnsprofile.do";

    private IUpdateSnsProfileCallback mCallback;

    public UpdateSnsProfileRequest(Object invoker, RequestParams requestParams,
            IUpdateSnsProfileCallback callback)
    {
        mRequestParams = requestParams;
        mCallback = callback;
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
        // Yields "/rbtservice/updatesnsprofile.do?" followed by the rendered parameters.
        requsetUrl.append("/rbtservice/").append(action).append("?").append(
                mRequestParams.toString());
        return requsetUrl.toString();
    }

    @Override
    protected void onTepError()
    {
        Logger.e(TAG, "onTepError");

        if (mCallback != null) {
            // The transport error is logged and then forwarded with the inherited error info
            // unchanged.
            mCallback.updateSnsProfileFailure(invoker, mErrorInfo);
        }
    }

    @Override
    protected void onTepResult()
    {
        CommResp commResp = null;

        try {
            commResp = new XmlParser().parseXmlString(CommResp.class, mHttpResponse);

            // Reading resultcode here sends a null parse result into the catch.
            Logger.i(TAG, "onTepResult, resultCode = " + commResp.resultcode);
        }
        catch (Exception e) {
            if (mCallback != null) {
                // Parse failures are marked as internal, with the exception message as the
                // description.
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mCallback.updateSnsProfileFailure(invoker, mErrorInfo);
            }

            Logger.e(TAG, "onTepResult, exception = " + e);
            return;
        }

        if (mCallback != null) {
            // Only resultcode 0 is success, and the caller receives just the invoker. For example,
            // resultcode 9 becomes ServerError with resultCode 9.
            if (commResp.resultcode == 0) {
                mCallback.updateSnsProfileSuccess(invoker);
            }
            else {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = commResp.resultcode;
                mCallback.updateSnsProfileFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction()
    {
        return this.action;
    }
}
