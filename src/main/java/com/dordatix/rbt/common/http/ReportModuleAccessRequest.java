/*
 * Builds a GET request to /rbtservice/reportmoduleaccess.do from caller-supplied parameters and
 * turns the server's CommResp reply into reportModuleAccessSuccess or reportModuleAccessFailure on
 * the callback, passing the invoker through. The constructor only stores the invoker, parameters
 * and callback in fields, mostly inherited from RBTRequest. The overridden hooks provide the
 * method, URL and action, and report the result. With a null callback the request still goes out,
 * but parse failures are only logged and server results are dropped.
 */
package com.dordatix.rbt.common.http;

import com.dordatix.rbt.CommResp;
import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.common.api.callback.IReportModuleAccessCallback;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

public class ReportModuleAccessRequest extends RBTRequest {
    private static final String TAG = "ReportModuleAccessRequest";

    /**
     * The same action string is used in the URL path and returned by getAction, so changing it
     * here changes both.
     */
    private String action = "reportmoduleaccess.do";

    private IReportModuleAccessCallback mReportModuleAccessCallback = null;

    public ReportModuleAccessRequest(Object invoker, RequestParams requestParams,
            IReportModuleAccessCallback reportModuleAccessCallback) {
        this.invoker = invoker;
        mRequestParams = requestParams;
        this.mReportModuleAccessCallback = reportModuleAccessCallback;
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder requsetUrl = new StringBuilder();
        // Whatever mRequestParams.toString() yields is appended verbatim after the question mark,
        // with no further encoding here.
        requsetUrl.append("/rbtservice/").append(action).append("?")
                .append(mRequestParams.toString());

        return requsetUrl.toString();
    }

    @Override
    protected void onTepError() {
        if (mReportModuleAccessCallback != null) {
            mReportModuleAccessCallback.reportModuleAccessFailure(invoker, mErrorInfo);
        }

    }

    @Override
    protected void onTepResult() {
        CommResp commResp;
        try {
            // When parsing fails, the error is marked SdkInnerError, carries the exception message
            // in resultDesc, and is logged even when no callback is set.
            commResp = new XmlParser().parseXmlString(CommResp.class, mHttpResponse);

            // 打印数据
            Logger.i(TAG, "onTepResult, commResp = " + commResp);
        } catch (Exception e) {
            if (mReportModuleAccessCallback != null) {
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mReportModuleAccessCallback.reportModuleAccessFailure(invoker, mErrorInfo);
            }

            Logger.e(TAG, "onTepResult, exception = " + e);
            return;
        }

        if (mReportModuleAccessCallback != null) {
            // A result code of 0 is the only success; for example, code 2 becomes a ServerError
            // with resultCode 2.
            if (commResp.resultcode == 0) {
                mReportModuleAccessCallback.reportModuleAccessSuccess(invoker);
            } else {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = commResp.resultcode;
                mReportModuleAccessCallback.reportModuleAccessFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction() {
        return action;
    }

}
