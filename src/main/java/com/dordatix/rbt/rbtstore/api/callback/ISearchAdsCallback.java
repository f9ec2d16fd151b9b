package com.dordatix.rbt.rbtstore.api.callback;

import com.dordatix.rbt.rbtstore.api.model.SearchAdResp;
import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * Receives the result of searchAds. invoker identifies the caller, so one callback can serve
 * several requesters.
 */
public interface ISearchAdsCallback
{
    /**
     * 查询广告成功回调
     * @param invoker : 标识调用者
     * @param searchAdsResp : 查询广告的返回结果
     */
    void searchAdsSuccess(Object invoker, SearchAdResp searchAdsResp);

    /**
     * 查询广告失败回调
     * @param invoker : 标识调用者
     * @param errorInfo : 错误信息
     */
    void searchAdsFailure(Object invoker, ErrorInfo errorInfo);
}
