/*
 * Fetches the music user profile with a GET to the rbtservice path and turns the XML reply into a
 * GetAccountInfoResp for an IGetAccountInfoCallback. The constructor stores the query parameters,
 * callback and invoker on inherited fields. getRequestMethod and getRequestUrl describe the call.
 * The two onTep overrides map each outcome to one callback method and hand the invoker back
 * untouched, so the caller can tell which request answered.
 */
package com.dordatix.rbt.user.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.user.api.callback.IGetAccountInfoCallback;
import com.dordatix.rbt.user.api.model.GetAccountInfoResp;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

/**
 * 获取账号信息
 * 
 */
public class AccountInfoRequest extends RBTRequest
{
    private static final String TAG = "AccountInfoRequest";

    /**
     * getAction returns this same value, so the action name and the URL path cannot drift apart.
     */
    private String action = "getmusicuserprofile.do";
    private IGetAccountInfoCallback mCallback;

    public AccountInfoRequest(Object invoker, RequestParams requestParams,
            IGetAccountInfoCallback callback)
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
        // With this action the result is "/rbtservice/getmusicuserprofile.do?" followed by
        // whatever mRequestParams.toString() renders, so the parameters must already render in
        // query form.
        StringBuilder requsetUrl = new StringBuilder();
        requsetUrl.append("/rbtservice/").append(action).append("?").append(
                mRequestParams.toString());
        return requsetUrl.toString();
    }

    @Override
    protected void onTepError()
    {
        Logger.e(TAG, "onTepError");

        // The inherited error info is forwarded as it stands; nothing in this method fills it in.
        if (mCallback != null) {
            mCallback.getAccountFailure(invoker, mErrorInfo);
        }
    }

    @Override
    protected void onTepResult()
    {
        GetAccountInfoResp getAccountInfoResp = null;

        try {
            getAccountInfoResp = new XmlParser().parseXmlString(GetAccountInfoResp.class,
                    mHttpResponse);

            // Reading resultcode here means a null parse result throws inside the try and is
            // reported as SdkInnerError.
            Logger.i(TAG, "onTepResult, resultCode = " + getAccountInfoResp.resultcode);
        }
        catch (Exception e) {
            if (mCallback != null) {
                // Parse failures are tagged SdkInnerError with the exception message, which keeps
                // them apart from rejections by the server.
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mCallback.getAccountFailure(invoker, mErrorInfo);
            }

            Logger.e(TAG, "onTepResult, exception = " + e);
            return;
        }

        if (mCallback != null) {
            // Only resultcode 0 counts as success. For example, a reply with resultcode 1 is
            // reported as ServerError carrying resultCode 1.
            if (getAccountInfoResp.resultcode == 0) {
                mCallback.getAccountSuccess(invoker, getAccountInfoResp);
            }
            else {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = getAccountInfoResp.resultcode;

                mCallback.getAccountFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction()
    {
        return this.action;
    }
}
