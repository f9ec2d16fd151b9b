/*
 * Binds an account through a GET to bindaccount.do and passes either the parsed BindAccountResp or
 * an error to an IBindAccountCallback. Fields set in the constructor feed getRequestUrl. The onTep
 * overrides choose between bindAccountSuccess and bindAccountFailure and always pass the invoker
 * back unchanged.
 */
package com.dordatix.rbt.user.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.user.api.callback.IBindAccountCallback;
import com.dordatix.rbt.user.api.model.BindAccountResp;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

/**
 * 绑定账号接口
 * 
 */
public class BindAccountRequest extends RBTRequest
{
    private static final String TAG = "BindAccountRequest";

    /**
     * getAction and getRequestUrl both read this value, so they stay in step.
     */
    private String action = "bindaccount.do";
    private IBindAccountCallback mCallback;

    public BindAccountRequest(Object invoker, RequestParams requestParams,
            IBindAccountCallback callback)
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
        // Produces "/rbtservice/bindaccount.do?" followed by the rendered parameters.
        requsetUrl.append("/rbtservice/").append(action).append("?").append(
                mRequestParams.toString());
        return requsetUrl.toString();
    }

    @Override
    protected void onTepError()
    {
        Logger.e(TAG, "onTepError");

        if (mCallback != null) {
            // Transport errors go out with the inherited error info untouched.
            mCallback.bindAccountFailure(invoker, mErrorInfo);
        }
    }

    @Override
    protected void onTepResult()
    {
        BindAccountResp bindAccountResp = null;

        try {
            bindAccountResp = new XmlParser().parseXmlString(BindAccountResp.class,
                    mHttpResponse);

            // A null parse result fails on this resultcode read and is handled by the catch below.
            Logger.i(TAG, "onTepResult, resultCode = " + bindAccountResp.resultcode);
        }
        catch (Exception e) {
            if (mCallback != null) {
                // The exception message becomes the description so the caller sees why parsing
                // failed.
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mCallback.bindAccountFailure(invoker, mErrorInfo);
            }

            Logger.e(TAG, "onTepResult, exception = " + e);
            return;
        }

        if (mCallback != null) {
            // Only resultcode 0 is success, and in that case the whole parsed response is handed
            // over.
            if (bindAccountResp.resultcode == 0) {
                mCallback.bindAccountSuccess(invoker, bindAccountResp);
            }
            else {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = bindAccountResp.resultcode;
                // Unlike the parse-failure path, a server rejection carries the server's own
                // resultmessage, so the caller gets both code and text; for example, resultcode 3
                // arrives as ServerError with resultCode 3 and that message.
                mErrorInfo.resultDesc = bindAccountResp.resultmessage;

                mCallback.bindAccountFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction()
    {
        return this.action;
    }
}
