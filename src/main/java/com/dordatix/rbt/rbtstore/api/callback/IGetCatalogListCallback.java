package com.dordatix.rbt.rbtstore.api.callback;

import com.dordatix.rbt.rbtstore.api.model.GetCatalogListResp;
import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * Receives the result of getCatalogListById. invoker identifies the caller, so one callback
 * instance can serve several requesters.
 */
public interface IGetCatalogListCallback
{
    /**
     * 获取树形菜单对应节点信息成功回调
     * @param invoker : 标识调用者
     * @param getCatalogListResp : 获取树形菜单对应节点信息的返回结果
     */
    void getCatalogListSuccess(Object invoker, GetCatalogListResp getCatalogListResp);

    /**
     * 获取树形菜单对应节点信息失败回调
     * @param invoker : 标识调用者
     * @param errorInfo : 错误信息
     */
    void getCatalogListFailure(Object invoker, ErrorInfo errorInfo);
}
