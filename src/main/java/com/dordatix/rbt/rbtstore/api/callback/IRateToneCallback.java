package com.dordatix.rbt.rbtstore.api.callback;

import com.dordatix.rbt.rbtstore.api.model.RateToneResp;
import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * Receives the result of rateToneGrade. invoker identifies the caller, so one callback can serve
 * several requesters.
 */
public interface IRateToneCallback
{
    /**
     * 铃音评分成功回调
     * @param invoker : 标识调用者
     * @param rateToneResp : 铃音评分的返回结果
     */
    void rateToneSuccess(Object invoker, RateToneResp rateToneResp);

    /**
     * 铃音评分失败回调
     * @param invoker : 标识调用者
     * @param errorInfo : 错误信息
     */
    void rateToneFailure(Object invoker, ErrorInfo errorInfo);
}
