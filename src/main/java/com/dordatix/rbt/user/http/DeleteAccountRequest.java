/*
 * Deletes the account through a GET to deleteaccount.do and reports the outcome through the
 * unregistration methods of IRegRbtServiceCallback, always naming ServiceTypeEnum.rbt. The reply
 * is parsed as the generic CommResp and only its resultcode is read. On success the caller
 * receives just the invoker and service type, with no response object. Transport errors, parse
 * failures and non-zero result codes all end in unRegRbtServiceFailure.
 */
package com.dordatix.rbt.user.http;

import com.dordatix.rbt.CommResp;
import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.user.api.callback.IRegRbtServiceCallback;
import com.dordatix.rbt.user.api.model.ServiceTypeEnum;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

/**
 * 删除账号信息
 * 
 */
public class DeleteAccountRequest extends RBTRequest
{
    private static final String TAG = "DeleteAccountRequest";

    private String action = "deleteaccount.do";

    /**
     * This is the same callback type that OpenAccountRequest uses, but this class only calls its
     * unReg methods.
     */
    private IRegRbtServiceCallback mCallback;

    public DeleteAccountRequest(Object invoker, RequestParams requestParams,
            IRegRbtServiceCallback callback)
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
        // Yields "/rbtservice/deleteaccount.do?" followed by the rendered parameters.
        requsetUrl.append("/rbtservice/").append(action).append("?").append(
                mRequestParams.toString());
        return requsetUrl.toString();
    }

    @Override
    protected void onTepError()
    {
        Logger.e(TAG, "onTepError");

        if (mCallback != null) {
            // The service type is fixed to rbt on every path, so callers sharing one callback can
            // tell which service the answer concerns.
            mCallback.unRegRbtServiceFailure(invoker, ServiceTypeEnum.rbt, mErrorInfo);
        }
    }

    @Override
    protected void onTepResult()
    {
        CommResp commResp = null;

        try {
            commResp = new XmlParser().parseXmlString(CommResp.class, mHttpResponse);

            // Dereferencing resultcode here sends a null parse result into the catch as
            // SdkInnerError.
            Logger.i(TAG, "onTepResult, resultCode = " + commResp.resultcode);
        }
        catch (Exception e) {
            if (mCallback != null) {
                // Parse failures are marked as internal, with the exception message as the
                // description.
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mCallback.unRegRbtServiceFailure(invoker, ServiceTypeEnum.rbt, mErrorInfo);
            }

            Logger.e(TAG, "onTepResult, exception = " + e);
            return;
        }

        if (mCallback != null) {
            // Only resultcode 0 is success. For example, resultcode 2 becomes ServerError with
            // resultCode 2, and no description is set here.
            if (commResp.resultcode == 0) {
                mCallback.unRegRbtServiceSuccess(invoker, ServiceTypeEnum.rbt);
            }
            else {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = commResp.resultcode;
                mCallback.unRegRbtServiceFailure(invoker, ServiceTypeEnum.rbt, mErrorInfo);
            }
        }

    }

    @Override
    protected String getAction()
    {
        return this.action;
    }
}
