package com.dordatix.rbt.rbtstore.api.callback;

import com.dordatix.rbt.rbtstore.api.model.GetArtistInfoResp;
import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * Receives the result of getArtistInfo. invoker identifies the caller, so one callback can serve
 * several requesters.
 */
public interface IGetArtistInfoCallback
{
    /**
     * 获取歌手信息成功回调
     * @param invoker : 标识调用者
     * @param getArtistInfoResp : 获取歌手信息的返回结果
     */
    void getArtistInfoSuccess(Object invoker, GetArtistInfoResp getArtistInfoResp);

    /**
     * 获取歌手信息失败回调
     * @param invoker : 标识调用者
     * @param errorInfo : 错误信息
     */
    void getArtistInfoFailure(Object invoker, ErrorInfo errorInfo);
}
