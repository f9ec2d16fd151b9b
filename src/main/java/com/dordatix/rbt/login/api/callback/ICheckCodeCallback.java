package com.dordatix.rbt.login.api.callback;

import com.dordatix.rbt.login.api.model.CheckCodeResp;
import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * check code返回接口.
 *
 */
public interface ICheckCodeCallback {

    /**
     * 校验码成功回调.
     * @param arg0 参数
     * @param result 检验码回复内容
     */
    void checkCodeSuccess(Object arg0, CheckCodeResp result);

    /**
     * 校验码失败回调.
     * @param arg0 参数
     * @param error 错误
     */
    void checkCodeFailure(Object arg0, ErrorInfo error);
}
