/*
 * Uploads a photo as a raw binary POST body to updatephoto.do, with the query parameters still
 * carried in the URL, and reports the parsed UpdatePhotoResp to an IUpdatePhotoCallback. The image
 * bytes are not a constructor argument: setPhotoBytes must be called before the body is requested,
 * otherwise getRequestBody returns null. getRequestHead adds the octet-stream content type on top
 * of the base headers. The reply goes through the same success, ServerError and SdkInnerError
 * split as the sibling requests.
 */
package com.dordatix.rbt.user.http;

import com.dordatix.rbt.RBTRequest;
import com.dordatix.rbt.user.api.callback.IUpdatePhotoCallback;
import com.dordatix.rbt.user.api.model.UpdatePhotoResp;
import com.dordatix.sdk.base.http.ErrorType;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

import java.util.Map;

public class UpdatePhotoRequest extends RBTRequest
{

    private static final String TAG = "UpdatePhotoRequest";

    private String action = "updatephoto.do";

    private IUpdatePhotoCallback mUpdatePhotoCallback;

    /**
     * The stored reference is returned as is by getRequestBody; this class keeps no copy of its
     * own.
     */
    private byte[] photoBytes;

    public UpdatePhotoRequest(Object invoker, RequestParams requestParams,
            IUpdatePhotoCallback updatePhotoCallback)
    {
        this.invoker = invoker;
        this.mRequestParams = requestParams;
        this.mUpdatePhotoCallback = updatePhotoCallback;
    }

    @Override
    protected String getRequestMethod()
    {
        // POST is used here because the photo travels in the body, while the sibling requests use
        // GET.
        return "POST";
    }

    @Override
    protected Map<String, String> getRequestHead()
    {
        // The content type is put into the map returned by the base class, so its other headers
        // stay and any earlier Content-Type is replaced.
        Map<String, String> header = super.getRequestHead();
        header.put("Content-Type", "application/octet-stream");
        return header;
    }

    @Override
    protected String getRequestUrl()
    {
        StringBuilder requsetUrl = new StringBuilder();

        // Yields "/rbtservice/updatephoto.do?" followed by the rendered parameters, even though
        // there is also a body.
        requsetUrl.append("/rbtservice/").append(action).append("?").append(
                mRequestParams.toString());

        return requsetUrl.toString();
    }

    @Override
    protected byte[] getRequestBody()
    {
        return photoBytes;
    }

    @Override
    protected void onTepError()
    {
        if (mUpdatePhotoCallback != null) {
            mUpdatePhotoCallback.updatePhotoFailure(invoker, mErrorInfo);
        }
    }

    @Override
    protected void onTepResult()
    {
        UpdatePhotoResp commResp = null;

        try {
            commResp = new XmlParser().parseXmlString(UpdatePhotoResp.class,
                    mHttpResponse);
            // An explicit check turns a null parse result into a descriptive exception, which the
            // catch reports as SdkInnerError.
            if (commResp == null) {
                throw new IllegalStateException("parsed response is null");
            }

            // Logs the raw response text, not the parsed object.
            Logger.i(TAG, "onTepResult, commResp = " + mHttpResponse);
        }
        catch (Exception e) {

            if (mUpdatePhotoCallback != null) {
                mErrorInfo.errorType = ErrorType.SdkInnerError;
                mErrorInfo.resultDesc = "onTepResult, exception is "
                        + e.getMessage();
                mUpdatePhotoCallback.updatePhotoFailure(invoker, mErrorInfo);
            }

            Logger.e(TAG, "onTepResult, exception = " + e);
            return;
        }

        if (mUpdatePhotoCallback != null) {

            // Only resultcode 0 is success, and then the parsed response is handed over. For
            // example, resultcode 7 arrives as ServerError with resultCode 7.
            if (commResp.resultcode == 0) {
                mUpdatePhotoCallback.updatePhotoSuccess(invoker, commResp);
            }
            else {
                mErrorInfo.errorType = ErrorType.ServerError;
                mErrorInfo.resultCode = commResp.resultcode;
                mUpdatePhotoCallback.updatePhotoFailure(invoker, mErrorInfo);
            }
        }
    }

    /**
     * Call this before the request is sent; a null here leaves the request with no body.
     */
    public void setPhotoBytes(byte[] photoBytes)
    {
        this.photoBytes = photoBytes;
    }

    @Override
    protected String getAction()
    {
        return this.action;
    }

}
