/*
 * Updates the user profile through a GET to updateuserprofile.do and reports plain success or
 * failure to an IUpdateUserProfileCallback. The reply is parsed into UploadProfileResp, but only
 * its resultcode is used; the parsed object is never passed on. The constructor fills the
 * inherited invoker and parameter fields read by getRequestUrl. The invoker is returned unchanged
 * on every callback.
 */
package com.dordatix.rbt.user.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.user.api.callback.IUpdateUserProfileCallback;
import com.dordatix.rbt.user.api.model.UploadProfileResp;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

/**
 * 设置用户信息
 * 
 */
public class UpdateUserProfileRequest extends RBTRequest
{
    private static final String TAG = "UpdateUserProfileRequest";

    /**
     * getAction and getRequestUrl both read this value.
     */
    private String action = "updateuserprofile.do";
    private IUpdateUserProfileCallback mUpdateUserProfileCallback;

    public UpdateUserProfileRequest(Object invoker, RequestParams requestParams,
            IUpdateUserProfileCallback updateUserProfileCallback)
    {
        this.invoker = invoker;
        mRequestParams = requestParams;
        mUpdateUserProfileCallback = updateUserProfileCallback;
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
        // Yields "/rbtservice/updateuserprofile.do?" followed by the rendered parameters.
        requsetUrl.append("/rbtservice/").append(action).append("?").append(
                mRequestParams.toString());
        return requsetUrl.toString();
    }

    @Override
    protected void onTepError()
    {
        // This method does not log the transport error; the inherited error info goes straight to
        // the callback.
        if (mUpdateUserProfileCallback != null) {
            mUpdateUserProfileCallback.updateUserProfileFailure(invoker, mErrorInfo);
        }
    }

    @Override
    protected void onTepResult()
    {
        UploadProfileResp commResp = null;

        try {
            commResp = new XmlParser().parseXmlString(UploadProfileResp.class,
                    mHttpResponse);

            // Dereferencing resultcode here means a null parse result is caught and reported as
            // SdkInnerError.
            Logger.i(TAG, "onTepResult, commResp = " + commResp.resultcode);
        }
        catch (Exception e) {
            if (mUpdateUserProfileCallback != null) {
                // Parse failures carry the exception message so they can be told apart from server
                // rejections.
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mUpdateUserProfileCallback.updateUserProfileFailure(invoker, mErrorInfo);
            }

            Logger.e(TAG, "onTepResult, exception = " + e);
            return;
        }

        if (mUpdateUserProfileCallback != null) {
            // Only resultcode 0 counts as success. For example, resultcode 6 reaches the caller as
            // ServerError with resultCode 6.
            if (commResp.resultcode == 0) {
                mUpdateUserProfileCallback.updateUserProfileSuccess(invoker);
            }
            else {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = commResp.resultcode;
                mUpdateUserProfileCallback.updateUserProfileFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction()
    {
        return this.action;
    }
}
