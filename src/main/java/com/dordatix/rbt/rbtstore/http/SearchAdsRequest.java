/*
 * Loads advertisement data with a GET to getrbtadinfo.do and gives the parsed SearchAdResp to an
 * ISearchAdsCallback. The constructor records the invoker, parameters and callback. getRequestUrl
 * builds the path from them. The overridden error and result hooks each end in at most one
 * callback call, with the invoker returned as it was passed in.
 */
package com.dordatix.rbt.rbtstore.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.rbtstore.api.callback.ISearchAdsCallback;
import com.dordatix.rbt.rbtstore.api.model.SearchAdResp;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

public class SearchAdsRequest extends RBTRequest {
    private static final String TAG = "SearchAdsRequest";

    /**
     * Returned by getAction and placed in the URL path.
     */
    private String action = "getrbtadinfo.do";

    private ISearchAdsCallback mSearchAdsCallback;

    public SearchAdsRequest(Object invoker, RequestParams requestParams, ISearchAdsCallback searchAdsCallback) {
        this.invoker = invoker;
        mRequestParams = requestParams;
        mSearchAdsCallback = searchAdsCallback;
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder requsetUrl = new StringBuilder();
        // Parameters printing as "t=2" give "/rbtservice/getrbtadinfo.do?t=2".
        requsetUrl.append("/rbtservice/").append(action).append("?").append(mRequestParams.toString());
        return requsetUrl.toString();
    }

    @Override
    protected void onTepError() {
        // The error already held in mErrorInfo is forwarded when a callback exists.
        if (null != mSearchAdsCallback) {
            mSearchAdsCallback.searchAdsFailure(invoker, mErrorInfo);
        }
    }

    @Override
    protected void onTepResult() {
        SearchAdResp searchAdResp;
        try {
            searchAdResp = new XmlParser().parseXmlString(SearchAdResp.class, mHttpResponse);
            Logger.i(TAG, "onTepResult, searchAdResp = " + searchAdResp);
        } catch (Exception e) {
            // On a parse exception the failure is marked SdkInnerError with its message, logged,
            // and the method returns before reading resultCode.
            if (null != mSearchAdsCallback) {
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mSearchAdsCallback.searchAdsFailure(invoker, mErrorInfo);
            }
            Logger.e(TAG, "onTepResult, exception = " + e);
            return;
        }

        if (null != mSearchAdsCallback) {
            // Only resultCode 0 leads to searchAdsSuccess; anything else fills mErrorInfo as a
            // ServerError with that code.
            if (searchAdResp.resultCode == 0) {
                mSearchAdsCallback.searchAdsSuccess(invoker, searchAdResp);
            } else {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = searchAdResp.resultCode;
                mSearchAdsCallback.searchAdsFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction() {
        return action;
    }

}
