/*
 * Works like the first init request but calls v2getinitialinfo.do, parses the reply into
 * InitRespV2 and reports through IInitCallbackV2. Codes 0 and 305001 go to initSuccess. A parse
 * failure is reported as SdkInnerError. Any other code is reported as ServerError.
 */
package com.dordatix.rbt.login.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.login.api.callback.IInitCallbackV2;
import com.dordatix.rbt.login.api.model.InitRespV2;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

public class InitRequestV2 extends RBTRequest
{
    private String action = "v2getinitialinfo.do";

    private IInitCallbackV2 mCallback;

    /**
     * Same tag string as InitRequest, so log lines from both classes share one tag.
     */
    private static final String TAG = "InitRequest";

    public InitRequestV2(Object invoker, RequestParams requestParams, IInitCallbackV2 callback)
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
        // Yields /rbtservice/v2getinitialinfo.do? plus the parameter text from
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
            mCallback.initFailure(invoker, mErrorInfo);
        }
    }

    protected void onTepResult()
    {
        InitRespV2 initResp = null;
        try
        {
            // If parsing returns null, reading resultCode for the log throws and the catch below
            // handles it like a parse error.
            initResp = new XmlParser().parseXmlString(InitRespV2.class, mHttpResponse);
            Logger.i(TAG,
                    "onTepResult, resultCode = " + initResp.resultCode);
        }
        catch (Exception e)
        {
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
            // For example, a reply carrying 305001 is passed to initSuccess whole, not treated as
            // an error.
            if (0 == initResp.resultCode || 305001 == initResp.resultCode)
            {
                mCallback.initSuccess(invoker, initResp);
            }
            else
            {
            	// The server code is kept in mErrorInfo so the callback can inspect it; no
            	// description is copied.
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
