/*
 * Runs a ringtone search with a GET to search.do, parses the XML reply into a SearchRbtResp and
 * reports it to an ISearchRbtCallback. The constructor keeps the invoker, request parameters and
 * callback. getRequestUrl assembles the path from the action and parameters. onTepError forwards
 * the stored error, and onTepResult chooses success or failure from the parsed code.
 */
package com.dordatix.rbt.rbtstore.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.rbtstore.api.callback.ISearchRbtCallback;
import com.dordatix.rbt.rbtstore.api.model.SearchRbtResp;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

public class SearchRbtRequest extends RBTRequest {
    private static final String TAG = "SearchRbtRequest";

    /**
     * Feeds both the URL path and getAction.
     */
    private String action = "search.do";

    private ISearchRbtCallback mSearchRbtCallback;

    public SearchRbtRequest(Object invoker, RequestParams requestParams, ISearchRbtCallback searchRbtCallback) {
        this.invoker = invoker;
        mRequestParams = requestParams;
        mSearchRbtCallback = searchRbtCallback;
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder requsetUrl = new StringBuilder();
        // For example, parameters printing as "key=abc" produce "/rbtservice/search.do?key=abc".
        requsetUrl.append("/rbtservice/").append(action).append("?").append(mRequestParams.toString());
        return requsetUrl.toString();
    }

    @Override
    protected void onTepError() {
        // Skipped entirely when no callback was given.
        if (null != mSearchRbtCallback) {
            mSearchRbtCallback.searchRbtFailure(invoker, mErrorInfo);
        }
    }

    @Override
    protected void onTepResult() {
        SearchRbtResp searchRbtResp;
        try {
            searchRbtResp = new XmlParser().parseXmlString(SearchRbtResp.class, mHttpResponse);
        } catch (Exception e) {
            // A parse exception becomes an SdkInnerError with the exception message; the return
            // below stops further handling.
            if (null != mSearchRbtCallback) {
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mSearchRbtCallback.searchRbtFailure(invoker, mErrorInfo);
            }
            Logger.e(TAG, "onTepResult, exception = " + e);
            return;
        }

        if (null != mSearchRbtCallback) {
            // SearchRbtResp uses a lower-case resultcode field; 0 is success and other values are
            // reported as a ServerError with that code.
            if (searchRbtResp.resultcode == 0) {
                mSearchRbtCallback.searchRbtSuccess(invoker, searchRbtResp);
            } else {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = searchRbtResp.resultcode;
                mSearchRbtCallback.searchRbtFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction() {
        return action;
    }

}
