/*
 * Requests a catalog list with a GET to getcataloglist.do and delivers the parsed
 * GetCatalogListResp to an IGetCatalogListCallback. Invoker, parameters and callback are fixed at
 * construction. getRequestUrl prefixes "/rbtservice/" and the action to the parameter string. The
 * two overridden hooks turn a transport error, a parse error or a nonzero result code into a
 * failure call, and resultCode 0 into a success call.
 */
package com.dordatix.rbt.rbtstore.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.rbtstore.api.callback.IGetCatalogListCallback;
import com.dordatix.rbt.rbtstore.api.model.GetCatalogListResp;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

public class GetCatalogListRequest extends RBTRequest {
    private static final String TAG = "GetCatalogListRequest";

    /**
     * Used for the URL and returned by getAction.
     */
    private String action = "getcataloglist.do";

    private IGetCatalogListCallback mGetCatalogListCallback;

    public GetCatalogListRequest(Object invoker, RequestParams requestParams, IGetCatalogListCallback getCatalogListCallback) {
        this.invoker = invoker;
        mRequestParams = requestParams;
        mGetCatalogListCallback = getCatalogListCallback;
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder requsetUrl = new StringBuilder();
        // For parameters printing as "p=1", the result is "/rbtservice/getcataloglist.do?p=1".
        requsetUrl.append("/rbtservice/").append(action).append("?").append(mRequestParams.toString());
        return requsetUrl.toString();
    }

    @Override
    protected void onTepError() {
        // Passes mErrorInfo through unchanged when the callback exists.
        if (null != mGetCatalogListCallback) {
            mGetCatalogListCallback.getCatalogListFailure(invoker, mErrorInfo);
        }
    }

    @Override
    protected void onTepResult() {
        GetCatalogListResp getCatalogResp;
        try {
            getCatalogResp = new XmlParser().parseXmlString(GetCatalogListResp.class, mHttpResponse);
            Logger.i(TAG, "onTepResult, getArtistInfoResp = " + getCatalogResp);
        } catch (Exception e) {
            // mErrorInfo is the same object on every failure path, so setting errorType and
            // resultDesc here overwrites any earlier values before the failure call.
            if (null != mGetCatalogListCallback) {
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mGetCatalogListCallback.getCatalogListFailure(invoker, mErrorInfo);
            }
            Logger.e(TAG, "onTepResult, exception = " + e);
            return;
        }

        if (null != mGetCatalogListCallback) {
            // Success requires resultCode exactly 0; other codes mark a ServerError and are copied
            // into mErrorInfo.resultCode.
            if (getCatalogResp.resultCode == 0) {
                mGetCatalogListCallback.getCatalogListSuccess(invoker, getCatalogResp);
            } else {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = getCatalogResp.resultCode;
                mGetCatalogListCallback.getCatalogListFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction() {
        return action;
    }

}
