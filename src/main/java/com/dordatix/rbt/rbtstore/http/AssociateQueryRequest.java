/*
 * Sends a GET to associatequery.do, parses the XML reply into an AssociateQueryResp and reports it
 * to an IAssociateQueryCallback. The constructor stores the invoker, parameters and callback,
 * mostly in fields RBTRequest provides. getRequestUrl builds the path from action and the
 * parameters. onTepError and onTepResult report the outcome through the callback, passing the
 * invoker back unchanged.
 */
package com.dordatix.rbt.rbtstore.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.rbtstore.api.callback.IAssociateQueryCallback;
import com.dordatix.rbt.rbtstore.api.model.AssociateQueryResp;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

public class AssociateQueryRequest extends RBTRequest {
    private static final String LOG_TAG = "AssociateQueryRequest";

    /**
     * Also returned by getAction, so the URL path and the action name cannot drift apart.
     */
    private String action = "associatequery.do";

    private IAssociateQueryCallback mQueryCallback;

    public AssociateQueryRequest(Object invoker, RequestParams requestParams, IAssociateQueryCallback searchAdsCallback) {
        this.invoker = invoker;
        mRequestParams = requestParams;
        mQueryCallback = searchAdsCallback;
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder requsetUrl = new StringBuilder();
        // If mRequestParams.toString() yields "k=v", the URL is
        // "/rbtservice/associatequery.do?k=v"; an empty parameter string still leaves a trailing
        // "?".
        requsetUrl.append("/rbtservice/").append(action).append("?").append(mRequestParams.toString());
        return requsetUrl.toString();
    }

    @Override
    protected void onTepError() {
        // With a null callback the failure is simply dropped.
        if (null != mQueryCallback) {
            mQueryCallback.associateQueryFailure(invoker, mErrorInfo);
        }
    }

    @Override
    protected void onTepResult() {
        AssociateQueryResp associateQueryResp;
        try {
            associateQueryResp = new XmlParser().parseXmlString(AssociateQueryResp.class, mHttpResponse);
            Logger.d(LOG_TAG, "onTepResult, searchRbtResp = " + associateQueryResp);
        } catch (Exception e) {
            if (null != mQueryCallback) {
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mQueryCallback.associateQueryFailure(invoker, mErrorInfo);
            }
            Logger.e(LOG_TAG, "onTepResult, exception = " + e);
            return;
        }

        if (null != mQueryCallback) {
            // Only resultCode 0 counts as success; any other code is copied into mErrorInfo as a
            // ServerError, leaving its resultDesc as it was.
            if (associateQueryResp.resultCode == 0) {
                mQueryCallback.associateQuerySuccess(invoker, associateQueryResp);
            } else {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = associateQueryResp.resultCode;
                mQueryCallback.associateQueryFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction() {
        return action;
    }
}
