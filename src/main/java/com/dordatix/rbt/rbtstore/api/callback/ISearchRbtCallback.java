package com.dordatix.rbt.rbtstore.api.callback;

import com.dordatix.rbt.rbtstore.api.model.SearchRbtResp;
import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * 铃音查询回调
 */
public interface ISearchRbtCallback
{
    /**
     * 查询铃音成功回调
     * @param invoker : 调用对象
     * @param searchRbtResp : 查询铃音的返回结果
     */
    void searchRbtSuccess(Object invoker, SearchRbtResp searchRbtResp);

    /**
     * 查询铃音失败回调
     * @param invoker : 调用对象
     * @param errorInfo : 错误信息
     */
    void searchRbtFailure(Object invoker, ErrorInfo errorInfo);
}
