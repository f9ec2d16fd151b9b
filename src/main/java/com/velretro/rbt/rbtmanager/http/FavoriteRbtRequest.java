/*
 * Marks a ring tone as a favourite through the service's favourite action, sent as a GET request,
 * and reports the result to an IFavoriteRbtCallback together with the invoker. A transport error
 * goes straight to the failure callback, while a response body is parsed as CommResp XML and
 * judged by its result code: 0 means success and any other value means a server-error failure.
 */
package com.velretro.rbt.rbtmanager.http;

import com.dordatix.rbt.CommResp;
import com.dordatix.rbt.RBTRequest;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;
import com.velretro.rbt.rbtmanager.api.callback.IFavoriteRbtCallback;

public class FavoriteRbtRequest extends RBTRequest {
    private static final String TAG = "FavoriteRbtRequest";

    /**
     * The same field feeds both the URL path and getAction, so changing it changes both.
     */
    private String action = "favorite.do";

    private IFavoriteRbtCallback mFavoriteRbtCallback;

    public FavoriteRbtRequest(Object invoker, RequestParams requestParams,
            IFavoriteRbtCallback favoriteRbtCallback) {
        this.invoker = invoker;
        this.mRequestParams = requestParams;
        this.mFavoriteRbtCallback = favoriteRbtCallback;
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder requsetUrl = new StringBuilder();
        // Builds, for example, /rbtservice/favorite.do? plus the text of
        // mRequestParams.toString(), appended without any encoding here.
        requsetUrl.append("/rbtservice/").append(action).append("?")
                .append(mRequestParams.toString());

        return requsetUrl.toString();
    }

    @Override
    protected void onTepError() {
        // mErrorInfo is passed on unmodified, and nothing happens if no callback was supplied.
        if (mFavoriteRbtCallback != null) {
            mFavoriteRbtCallback.favoriteRbtFailure(invoker, mErrorInfo);
        }
    }

    @Override
    protected void onTepResult() {
        CommResp commResp;

        try {
            XmlParser xmlParser = new XmlParser();
            commResp = xmlParser.parseXmlString(CommResp.class,
                    mHttpResponse);
            Logger.i(TAG, "onTepResult, commResp = " + commResp);
        } catch (Exception e) {
            if (mFavoriteRbtCallback != null) {
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mFavoriteRbtCallback.favoriteRbtFailure(invoker, mErrorInfo);
            }

            Logger.e(TAG, "onTepResult, exception = " + e);
            // Returning here is required because commResp is never assigned when parsing throws;
            // logging happens whether or not a callback exists.
            return;
        }

        if (mFavoriteRbtCallback != null) {
            if (commResp.resultcode == 0) {
                mFavoriteRbtCallback.favoriteRbtSuccess(invoker);
            } else {
                // Any non-zero code, for example 2, becomes ServerError with that code in
                // resultCode, while resultDesc is left as it was.
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = commResp.resultcode;
                mFavoriteRbtCallback.favoriteRbtFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction() {
        return action;
    }
}
