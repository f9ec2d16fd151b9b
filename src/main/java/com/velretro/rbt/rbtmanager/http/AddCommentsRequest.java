/*
 * Sends an add-comment call to the ring-back-tone service as a GET request and reports the outcome
 * to an IAddCommentsCallback, passing back the invoker so the caller can match the reply.
 * onTepError forwards a transport failure, and onTepResult parses the XML body into CommResp,
 * turning result code 0 into success and any other code into a server-error failure.
 */
package com.velretro.rbt.rbtmanager.http;

import com.dordatix.rbt.CommResp;
import com.dordatix.rbt.RBTRequest;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;
import com.velretro.rbt.rbtmanager.api.callback.IAddCommentsCallback;

public class AddCommentsRequest extends RBTRequest {

    private static final String TAG = "AddCommentRequest";

    /**
     * getAction returns this same field, so the URL path and the reported action are always the
     * same string.
     */
    private String action = "addtonecomments.do";

    private IAddCommentsCallback mAddCommentsCallback;

    public AddCommentsRequest(Object invoker, RequestParams requestParams,
            IAddCommentsCallback addCommentsCallback) {
        this.invoker = invoker;
        this.mRequestParams = requestParams;
        this.mAddCommentsCallback = addCommentsCallback;
    }

    @Override
    protected String getRequestMethod() {
        return "GET";
    }

    @Override
    protected String getRequestUrl() {
        // For example, the result is /rbtservice/addtonecomments.do? followed by whatever
        // mRequestParams.toString() yields; nothing here encodes or checks the parameters.
        StringBuilder requsetUrl = new StringBuilder();
        requsetUrl.append("/rbtservice/").append(action).append("?")
                .append(mRequestParams.toString());

        return requsetUrl.toString();
    }

    @Override
    protected void onTepError() {
        // With a null callback both paths stay silent; otherwise mErrorInfo is forwarded exactly
        // as it stands.
        if (mAddCommentsCallback != null) {
            mAddCommentsCallback.addCommentFailure(invoker, mErrorInfo);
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
            if (mAddCommentsCallback != null) {
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is " + e.getMessage();
                mAddCommentsCallback.addCommentFailure(invoker, mErrorInfo);
            }

            Logger.e(TAG, "onTepResult, exception = " + e);
            // The return keeps the code below from reading commResp, which is unassigned after a
            // parse failure; the error is logged even when no callback is set.
            return;
        }

        if (mAddCommentsCallback != null) {
            if (commResp.resultcode == 0) {
                mAddCommentsCallback.addCommentSuccess(invoker);
            } else {
                // Only a result code of exactly 0 counts as success; a code such as 1 is copied
                // into resultCode and tagged ServerError.
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = commResp.resultcode;
                mAddCommentsCallback.addCommentFailure(invoker, mErrorInfo);
            }
        }
    }

    @Override
    protected String getAction() {
        return action;
    }
}
