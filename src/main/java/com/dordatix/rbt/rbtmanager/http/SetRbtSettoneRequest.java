/*
 * Sends the settone.do call to the tone service as a GET request and reports the result to an
 * ISetRbtSettoneCallback. The base RBTRequest uses getRequestMethod, getRequestUrl and getAction
 * to build the request, then calls onTepError or onTepResult. onTepResult parses mHttpResponse as
 * XML into a SetRbtSettoneResp. A parse exception is reported as SdkInnerError, resultcode 0 as
 * success, and any other code as ServerError. The invoker is passed back unchanged in every
 * callback, and with a null callback the outcome is only logged.
 */
package com.dordatix.rbt.rbtmanager.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.rbtmanager.api.callback.ISetRbtSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.model.SetRbtSettoneResp;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

public class SetRbtSettoneRequest extends RBTRequest
{
    private static final String TAG = "SetRbtSettoneRequest";

    /**
     * The URL path and getAction both use this value, so changing it changes both.
     */
    private String action = "settone.do";

    /**
     * Can be null, so every callback call first checks it.
     */
    private ISetRbtSettoneCallback mSetRbtSettoneCallback;

    /**
     * mRequestParams must not be null, because getRequestUrl calls toString on it.
     */
    public SetRbtSettoneRequest(Object invoker,
            RequestParams requestParams, ISetRbtSettoneCallback setRbtSettoneCallback)
    {
        this.invoker = invoker;
        this.mRequestParams = requestParams;
        this.mSetRbtSettoneCallback = setRbtSettoneCallback;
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
        // Builds a path with no scheme or host. For example, if mRequestParams renders as "a=1",
        // the result is "/rbtservice/settone.do?a=1".
        requsetUrl.append("/rbtservice/").append(action).append("?").append(mRequestParams.toString());
        return requsetUrl.toString();
    }

    @Override
    protected void onTepError()
    {
        if (mSetRbtSettoneCallback != null)
        {
            mSetRbtSettoneCallback.setRbtSettoneFailure(invoker, mErrorInfo);
        }
    }

    @Override
    protected void onTepResult()
    {
        SetRbtSettoneResp setRbtSettoneResp;
        try
        {
            // Any exception from parsing goes to the catch block below.
            setRbtSettoneResp = new XmlParser().parseXmlString(SetRbtSettoneResp.class,
                    mHttpResponse);
            Logger.i(TAG, "onTepResult, setRbtSettoneResp = " + setRbtSettoneResp);
        }
        catch (Exception e)
        {
            // Reuses the shared mErrorInfo and overwrites its type and description before
            // reporting.
            if (mSetRbtSettoneCallback != null)
            {
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mSetRbtSettoneCallback.setRbtSettoneFailure(invoker, mErrorInfo);
            }
            Logger.e(TAG, "onTepResult, exception = " + e);
            // Returning here keeps the code below from reading a response that was never assigned.
            return;
        }

        if (mSetRbtSettoneCallback != null)
        {
            // Only 0 counts as success. For example, resultcode 3 is reported as ServerError with
            // resultCode 3.
            if (0 == setRbtSettoneResp.resultcode)
            {
                mSetRbtSettoneCallback.setRbtSettoneSuccess(invoker, setRbtSettoneResp);
            }
            else
            {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = setRbtSettoneResp.resultcode;
                mSetRbtSettoneCallback.setRbtSettoneFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction()
    {
        return action;
    }

}
