package com.huawei.tep.component.net.http;

/**
 * A callback whose methods the client delivers on the main thread.
 */
public interface IMainThreadCallback extends IHttpCallback {
}
