package com.dordatix.rbt.rbtstore.api.callback;

import com.dordatix.rbt.rbtstore.api.model.AssociateQueryResp;
import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * Receives the result of queryAssociateWord. invoker identifies the caller, so one callback can
 * serve several requesters.
 */
public interface IAssociateQueryCallback
{
    /**
     * 获取联想词成功回调
     * @param invoker : 标识调用者
     * @param associateQueryResp : 获取联想词的返回结果
     */
    void associateQuerySuccess(Object invoker, AssociateQueryResp associateQueryResp);

    /**
     * 获取联想词失败回调
     * @param invoker : 标识调用者
     * @param errorInfo : 错误信息
     */
    void associateQueryFailure(Object invoker, ErrorInfo errorInfo);
}
