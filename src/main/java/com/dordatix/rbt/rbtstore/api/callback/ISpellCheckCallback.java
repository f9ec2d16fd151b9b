package com.dordatix.rbt.rbtstore.api.callback;

import com.dordatix.rbt.rbtstore.api.model.SpellCheckResp;
import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * Receives the result of querySpellCheck. invoker identifies the caller, so one callback can serve
 * several requesters.
 */
public interface ISpellCheckCallback
{
    /**
     * 拼写检查信息的成功回调
     * @param invoker : 标识调用者
     * @param spellCheckResp : 拼写检查信息的返回结果
     */
    void spellCheckSuccess(Object invoker, SpellCheckResp spellCheckResp);

    /**
     * 拼写检查信息的失败回调
     * @param invoker : 标识调用者
     * @param errorInfo : 错误信息
     */
    void spellCheckFailure(Object invoker, ErrorInfo errorInfo);
}
