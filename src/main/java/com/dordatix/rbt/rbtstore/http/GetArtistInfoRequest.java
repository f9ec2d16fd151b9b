/*
 * Fetches artist information with a GET to getartistinfo.do, parses the XML body into a
 * GetArtistInfoResp and hands it to an IGetArtistInfoCallback. The constructor fills the invoker
 * and request parameters kept by RBTRequest. getRequestUrl joins them into the path. onTepError or
 * onTepResult then reports the outcome, each passing the same invoker back to the callback.
 */
package com.dordatix.rbt.rbtstore.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.rbtstore.api.callback.IGetArtistInfoCallback;
import com.dordatix.rbt.rbtstore.api.model.GetArtistInfoResp;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

public class GetArtistInfoRequest extends RBTRequest {
    private static final String TAG = "GetArtistInfoRequest";

    /**
     * Serves both the URL path and getAction.
     */
    private String action = "getartistinfo.do";

    private IGetArtistInfoCallback mGetArtistInfoCallback;

    public GetArtistInfoRequest(Object invoker, RequestParams requestParams, IGetArtistInfoCallback getArtistInfoCallback) {
        this.invoker = invoker;
        mRequestParams = requestParams;
        mGetArtistInfoCallback = getArtistInfoCallback;
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder requsetUrl = new StringBuilder();
        // With parameters printing as "id=7" the path becomes "/rbtservice/getartistinfo.do?id=7";
        // the "?" is added even when there are no parameters.
        requsetUrl.append("/rbtservice/").append(action).append("?").append(mRequestParams.toString());
        return requsetUrl.toString();
    }

    @Override
    protected void onTepError() {
        // Forwards mErrorInfo as it already stands; nothing is reported when no callback was
        // given.
        if (null != mGetArtistInfoCallback) {
            mGetArtistInfoCallback.getArtistInfoFailure(invoker, mErrorInfo);
        }
    }

    @Override
    protected void onTepResult() {
        GetArtistInfoResp getArtistInfoResp;
        try {
            getArtistInfoResp = new XmlParser().parseXmlString(GetArtistInfoResp.class, mHttpResponse);
            Logger.i(TAG, "onTepResult, getArtistInfoResp = " + getArtistInfoResp);
        } catch (Exception e) {
            // Any exception from parsing becomes an SdkInnerError whose resultDesc carries the
            // message; the return below keeps the result-code check from running on an unset
            // response.
            if (null != mGetArtistInfoCallback) {
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mGetArtistInfoCallback.getArtistInfoFailure(invoker, mErrorInfo);
            }
            Logger.e(TAG, "onTepResult, exception = " + e);
            return;
        }

        if (null != mGetArtistInfoCallback) {
            // A resultCode of 0 is success; any other value is passed on as a ServerError carrying
            // that code.
            if (getArtistInfoResp.resultCode == 0) {
                mGetArtistInfoCallback.getArtistInfoSuccess(invoker, getArtistInfoResp);
            } else {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = getArtistInfoResp.resultCode;
                mGetArtistInfoCallback.getArtistInfoFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction() {
        return action;
    }

}
