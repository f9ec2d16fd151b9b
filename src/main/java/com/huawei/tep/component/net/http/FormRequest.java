package com.huawei.tep.component.net.http;

/**
 * A request that sends a form; the client runs it with {@link HttpFormTask}.
 */
public class FormRequest extends Request {
}
