package com.huawei.tep.component.net.http;

/**
 * A callback that the client wraps in an {@link ErrorNumberCallback}.
 */
public interface IErrorNumberCallback extends IHttpCallback {
}
