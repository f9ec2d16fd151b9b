/*
 * Requests initial info from the RBT service by GET and reports the parsed InitResp through
 * IInitCallback. A reply that fails to parse becomes an SdkInnerError. Result codes 0 and 305001
 * both count as success. Any other code is reported to initFailure as a ServerError.
 */
package com.dordatix.rbt.login.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.login.api.callback.IInitCallback;
import com.dordatix.rbt.login.api.model.InitResp;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

public class InitRequest extends RBTRequest
{
    /**
     * Used both in the URL and as the value of getAction, so changing it changes both.
     */
    private String action = "getinitialinfo.do";

    private IInitCallback mCallback;

    private static final String TAG = "InitRequest";

    public InitRequest(Object invoker, RequestParams requestParams, IInitCallback callback)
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
        // Gives /rbtservice/getinitialinfo.do? followed by the request parameters as
        // mRequestParams.toString() renders them.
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
            // mErrorInfo is forwarded without being set in this method.
            mCallback.initFailure(invoker, mErrorInfo);
        }
    }

    protected void onTepResult()
    {
        InitResp initResp = null;
        try
        {
            initResp = new XmlParser().parseXmlString(InitResp.class, mHttpResponse);
            Logger.i(TAG,
                    "onTepResult, resultCode = " + initResp.resultCode);
        }
        catch (Exception e)
        {
            // Only the description is set on this path; resultCode keeps whatever mErrorInfo
            // already held.
            if (null != mCallback)
            {
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mCallback.initFailure(invoker, mErrorInfo);
            }
            Logger.e(TAG, "onTepResult, exception = " + e);
            return;
        }

        if (null != mCallback)
        {
            // Both codes reach initSuccess, so a caller that must tell them apart reads resultCode
            // on the response it receives.
            if (0 == initResp.resultCode || 305001 == initResp.resultCode)
            {
                mCallback.initSuccess(invoker, initResp);
            }
            else
            {
            	// Only the code is copied here; resultDesc is not set on this path.
            	mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = initResp.resultCode;
                mCallback.initFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction()
    {
        return action;
    }
}
