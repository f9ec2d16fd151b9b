/*
 * Fetches the comments on a ring tone with a GET request to the service's query-comments action
 * and hands the parsed reply to an IQueryCommentsCallback along with the invoker. Transport errors
 * go to the failure callback directly. A response body is parsed as XML into QueryCommentsResp; on
 * result code 0 the whole parsed object is passed to the success callback, and on any other code a
 * server-error failure is reported.
 */
package com.velretro.rbt.rbtmanager.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;
import com.velretro.rbt.rbtmanager.api.callback.IQueryCommentsCallback;
import com.velretro.rbt.rbtmanager.api.model.QueryCommentsResp;

public class QueryCommentsRequest extends RBTRequest {

    private static final String TAG = "QueryCommentsRequest";

    /**
     * This string is used both in the URL path and as the value of getAction.
     */
    private String action = "querytonecomments.do";

    private IQueryCommentsCallback mQueryCommentsCallback;

    public QueryCommentsRequest(Object invoker, RequestParams requestParams,
            IQueryCommentsCallback queryCommentsCallback) {
        this.invoker = invoker;
        this.mRequestParams = requestParams;
        this.mQueryCommentsCallback = queryCommentsCallback;
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder requsetUrl = new StringBuilder();
        // For example, this gives /rbtservice/querytonecomments.do? followed by
        // mRequestParams.toString(), with nothing encoded or validated here.
        requsetUrl.append("/rbtservice/").append(action).append("?")
                .append(mRequestParams.toString());

        return requsetUrl.toString();
    }

    @Override
    protected void onTepError() {
        // Forwards mErrorInfo as it stands; with a null callback the error is dropped.
        if (mQueryCommentsCallback != null) {
            mQueryCommentsCallback.queryCommentsFailure(invoker, mErrorInfo);
        }
    }

    @Override
    protected void onTepResult() {

        // Although named like a favourites reply, the variable holds a QueryCommentsResp, which
        // uses resultCode rather than CommResp's resultcode.
        QueryCommentsResp queryFavorResp;
        try {
            XmlParser xmlParser = new XmlParser();
            queryFavorResp = xmlParser.parseXmlString(QueryCommentsResp.class,
                    mHttpResponse);
            Logger.i(TAG, "onTepResult, queryFavorResp = " + queryFavorResp);
        } catch (Exception e) {
            if (mQueryCommentsCallback != null) {
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mQueryCommentsCallback.queryCommentsFailure(invoker, mErrorInfo);
            }

            Logger.e(TAG, "onTepResult, exception = " + e);
            // Without this return the check below would read an unassigned response; the log line
            // is written even when no callback is set.
            return;
        }

        if (mQueryCommentsCallback != null) {
            if (queryFavorResp.resultCode == 0) {
                // Success hands over the full parsed object, so the callback reads the comment
                // data from it.
                mQueryCommentsCallback.queryCommentsSuccess(invoker, queryFavorResp);
            } else {
                // A non-zero code such as 3 is stored in resultCode with type ServerError, and the
                // parsed body is not passed on.
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = queryFavorResp.resultCode;
                mQueryCommentsCallback.queryCommentsFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction() {
        return action;
    }
}
