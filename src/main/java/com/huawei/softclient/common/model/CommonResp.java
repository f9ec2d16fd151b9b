package com.huawei.softclient.common.model;

import com.huawei.tep.component.net.http.RequestParams;

import java.util.Map;

/**
 * Base of the reply models of the XML requests: the request fills in its own data and parameters, so
 * the reply can be matched to what was asked.
 */
public class CommonResp {

    /** The data the request carried for its caller. */
    protected Map<String, Object> alphaMap;

    /** The parameters the request was sent with. */
    protected RequestParams requestParams;

    /** Sets the data the request carried for its caller. */
    public void setAlphaMap(Map<String, Object> alphaMap) {
        this.alphaMap = alphaMap;
    }

    /** Sets the parameters the request was sent with. */
    public void setRequestParams(RequestParams requestParams) {
        this.requestParams = requestParams;
    }
}
