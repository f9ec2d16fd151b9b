/*
 * Issues a GET request to /rbtservice/reportuseroperation.do with the given parameters and maps
 * the reply onto IReportUserOperationCallback, passing the original invoker back in each call. The
 * constructor fills fields inherited from RBTRequest, and the overridden hooks give the HTTP
 * method, URL and action. onTepError forwards the inherited mErrorInfo as it is. onTepResult
 * parses the reply as CommResp and decides between success and failure. A null callback does not
 * stop the request; its outcome then goes only to the log.
 */
package com.dordatix.rbt.common.http;

import com.dordatix.rbt.CommResp;
import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.common.api.callback.IReportUserOperationCallback;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

public class ReportUserOperationRequest extends RBTRequest {
    private static final String TAG = "ReportUserOperationRequest";

    private IReportUserOperationCallback mReportUserOperationCallback = null;

    private String action = "reportuseroperation.do";

    public ReportUserOperationRequest(Object invoker, RequestParams requestParams,
            IReportUserOperationCallback reportUserOperationCallback) {
        this.invoker = invoker;
        mRequestParams = requestParams;
        mReportUserOperationCallback = reportUserOperationCallback;
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder requsetUrl = new StringBuilder();
        // The URL is the fixed /rbtservice/ prefix, the action, a question mark, and then the
        // parameters' string form; parameters rendering as op=3 give
        // /rbtservice/reportuseroperation.do?op=3.
        requsetUrl.append("/rbtservice/").append(action).append("?")
                .append(mRequestParams.toString());

        return requsetUrl.toString();
    }

    @Override
    protected void onTepError() {
        if (mReportUserOperationCallback != null) {
            mReportUserOperationCallback.reportUserOperationFailure(invoker, mErrorInfo);
        }

    }

    @Override
    protected void onTepResult() {
        CommResp commResp;
        try {
            // Any exception while parsing becomes an SdkInnerError failure whose description holds
            // the exception message. The method then returns, so no success or server-error path
            // runs.
            commResp = new XmlParser().parseXmlString(CommResp.class, mHttpResponse);

            // 打印数据
            Logger.i(TAG, "onTepResult, commResp = " + commResp);
        } catch (Exception e) {
            if (mReportUserOperationCallback != null) {
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mReportUserOperationCallback.reportUserOperationFailure(invoker, mErrorInfo);
            }

            Logger.e(TAG, "onTepResult, exception = " + e);
            return;
        }

        if (mReportUserOperationCallback != null) {
            // Code 0 means success; any other value is copied into mErrorInfo.resultCode with type
            // ServerError before the failure call.
            if (commResp.resultcode == 0) {
                mReportUserOperationCallback.reportUserOperationSuccess(invoker);
            } else {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = commResp.resultcode;
                mReportUserOperationCallback.reportUserOperationFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction() {
        return action;
    }

}
