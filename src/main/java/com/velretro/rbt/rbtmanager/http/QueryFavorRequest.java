/*
 * Queries the user's favourite ring tones through a GET request to the service's query-favourite
 * action and passes the outcome to an IQueryFavoriteCallback with the invoker. onTepError forwards
 * a transport failure directly. onTepResult parses the XML body into QueryFavorResp and, when its
 * result code is 0, delivers the whole object to the success callback; any other code is reported
 * as a server-error failure.
 */
package com.velretro.rbt.rbtmanager.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;
import com.velretro.rbt.rbtmanager.api.callback.IQueryFavoriteCallback;
import com.velretro.rbt.rbtmanager.api.model.QueryFavorResp;

public class QueryFavorRequest extends RBTRequest {

    private static final String TAG = "QueryFavoriteRequest";

    /**
     * Shared by the URL builder and getAction, so both always name the same action.
     */
    private String action = "queryfavorite.do";

    private IQueryFavoriteCallback mQueryFavoriteCallback;

    public QueryFavorRequest(Object invoker, RequestParams requestParams,
            IQueryFavoriteCallback queryFavoriteCallback) {
        this.invoker = invoker;
        this.mRequestParams = requestParams;
        this.mQueryFavoriteCallback = queryFavoriteCallback;
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder requsetUrl = new StringBuilder();
        // For example, this yields /rbtservice/queryfavorite.do? followed by the text of
        // mRequestParams.toString(), appended without encoding.
        requsetUrl.append("/rbtservice/").append(action).append("?")
                .append(mRequestParams.toString());

        return requsetUrl.toString();
    }

    @Override
    protected void onTepError() {
        // mErrorInfo reaches the callback unchanged, and nothing is reported when the callback is
        // null.
        if (mQueryFavoriteCallback != null) {
            mQueryFavoriteCallback.queryFavoriteFailure(invoker, mErrorInfo);
        }
    }

    @Override
    protected void onTepResult() {

        QueryFavorResp queryFavorResp;
        try {
            XmlParser xmlParser = new XmlParser();
            queryFavorResp = xmlParser.parseXmlString(QueryFavorResp.class,
                    mHttpResponse);
            Logger.i(TAG, "onTepResult, queryFavorResp = " + queryFavorResp);
        } catch (Exception e) {
            if (mQueryFavoriteCallback != null) {
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mQueryFavoriteCallback.queryFavoriteFailure(invoker, mErrorInfo);
            }

            Logger.e(TAG, "onTepResult, exception = " + e);
            // The early return keeps the code below from reading queryFavorResp, which is
            // unassigned when parsing throws; the exception is logged even without a callback.
            return;
        }

        if (mQueryFavoriteCallback != null) {
            if (queryFavorResp.resultCode == 0) {
                // The parsed response object itself is the payload of success, so callers read the
                // favourites list from it.
                mQueryFavoriteCallback.queryFavoriteSuccess(invoker, queryFavorResp);
            } else {
                // For any non-zero code, for example 5, that code is copied into resultCode and
                // tagged ServerError, and the parsed body is discarded.
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = queryFavorResp.resultCode;
                mQueryFavoriteCallback.queryFavoriteFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction() {
        return action;
    }

}
