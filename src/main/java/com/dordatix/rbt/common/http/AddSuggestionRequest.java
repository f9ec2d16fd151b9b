/*
 * Sends a GET request to /rbtservice/addsuggestion.do with the caller's query parameters and
 * reports the reply as a success or failure on IAddSuggestionCallback, handing back the invoker
 * object unchanged. The constructor fills the invoker and parameter fields inherited from
 * RBTRequest. The overridden hooks supply the method, URL and action, and onTepResult or
 * onTepError deliver the outcome. A null callback is accepted: the request still runs, and its
 * outcome is only logged.
 */
package com.dordatix.rbt.common.http;

import com.dordatix.rbt.CommResp;
import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.common.api.callback.IAddSuggestionCallback;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

public class AddSuggestionRequest extends RBTRequest {
    private static final String TAG = "AddSuggestionRequest";

    private IAddSuggestionCallback mAddSuggestionCallback = null;

    private String action = "addsuggestion.do";

    public AddSuggestionRequest(Object invoker, RequestParams requestParams,
            IAddSuggestionCallback addSuggestionCallback) {
        this.invoker = invoker;
        mRequestParams = requestParams;
        mAddSuggestionCallback = addSuggestionCallback;
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder requsetUrl = new StringBuilder();
        // The path is fixed, and the rendered parameters follow the question mark as they are;
        // parameters rendering as uid=1 give /rbtservice/addsuggestion.do?uid=1.
        requsetUrl.append("/rbtservice/").append(action).append("?")
                .append(mRequestParams.toString());

        return requsetUrl.toString();
    }

    @Override
    protected void onTepError() {
        if (mAddSuggestionCallback != null) {
            mAddSuggestionCallback.addSuggestionFailure(invoker, mErrorInfo);
        }

    }

    @Override
    protected void onTepResult() {
        CommResp commResp;
        try {
            // A reply that does not parse as CommResp is reported as SdkInnerError with the
            // exception message. The return in the catch block keeps the unassigned commResp from
            // being read.
            commResp = new XmlParser().parseXmlString(CommResp.class, mHttpResponse);

            // 打印数据
            Logger.i(TAG, "onTepResult, commResp = " + commResp);

        } catch (Exception e) {
            if (mAddSuggestionCallback != null) {
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mAddSuggestionCallback.addSuggestionFailure(invoker, mErrorInfo);
            }

            Logger.e(TAG, "onTepResult, exception = " + e);
            return;
        }

        if (mAddSuggestionCallback != null) {
            // Only result code 0 counts as success; any other code, such as 1, is reported as
            // ServerError with that code written into the inherited mErrorInfo.
            if (commResp.resultcode == 0) {
                mAddSuggestionCallback.addSuggestionSuccess(invoker);
            } else {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = commResp.resultcode;
                mAddSuggestionCallback.addSuggestionFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction() {
        return action;
    }
}
