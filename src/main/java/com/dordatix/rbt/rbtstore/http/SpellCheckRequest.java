/*
 * Sends a spell-check query with a GET to spellcheck.do and reports the parsed SpellCheckResp to
 * an ISpellCheckCallback. The constructor stores the invoker, parameters and callback.
 * getRequestUrl places the action and parameter string under "/rbtservice/". onTepError and
 * onTepResult report the outcome through the callback, passing the invoker back unchanged.
 */
package com.dordatix.rbt.rbtstore.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.rbtstore.api.callback.ISpellCheckCallback;
import com.dordatix.rbt.rbtstore.api.model.SpellCheckResp;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

public class SpellCheckRequest extends RBTRequest {
    private static final String LOG_TAG = "SpellCheckRequest";

    /**
     * Used for the URL path and returned by getAction.
     */
    private String action = "spellcheck.do";

    private ISpellCheckCallback mQueryCallback;

    public SpellCheckRequest(Object invoker, RequestParams requestParams, ISpellCheckCallback searchAdsCallback) {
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
        // Parameters printing as "w=x" produce "/rbtservice/spellcheck.do?w=x"; an empty parameter
        // string still leaves the "?".
        requsetUrl.append("/rbtservice/").append(action).append("?").append(mRequestParams.toString());
        return requsetUrl.toString();
    }

    @Override
    protected void onTepError() {
        // The error is passed on only when a callback exists.
        if (null != mQueryCallback) {
            mQueryCallback.spellCheckFailure(invoker, mErrorInfo);
        }
    }

    @Override
    protected void onTepResult() {
        SpellCheckResp spellCheckResp;
        try {
            spellCheckResp = new XmlParser().parseXmlString(SpellCheckResp.class, mHttpResponse);
            Logger.d(LOG_TAG, "onTepResult, spellCheckResp = " + spellCheckResp);
        } catch (Exception e) {
            // A parse failure is reported as SdkInnerError with the exception message in
            // resultDesc, then the method returns without checking any code.
            if (null != mQueryCallback) {
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mQueryCallback.spellCheckFailure(invoker, mErrorInfo);
            }
            Logger.e(LOG_TAG, "onTepResult, exception = " + e);
            return;
        }

        if (null != mQueryCallback) {
            // resultCode 0 means success; any other code is written into mErrorInfo as a
            // ServerError and reported as a failure.
            if (spellCheckResp.resultCode == 0) {
                mQueryCallback.spellCheckSuccess(invoker, spellCheckResp);
            } else {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = spellCheckResp.resultCode;
                mQueryCallback.spellCheckFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction() {
        return action;
    }
}
