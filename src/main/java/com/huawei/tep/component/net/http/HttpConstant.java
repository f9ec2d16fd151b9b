package com.huawei.tep.component.net.http;

/**
 * Constants of the HTTP component, shared by the requests that implement it.
 */
public interface HttpConstant {
}
