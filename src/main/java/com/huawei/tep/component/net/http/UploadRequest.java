package com.huawei.tep.component.net.http;

/**
 * A request that uploads its body; the client runs it with {@link HttpUploadTask}.
 */
public class UploadRequest extends Request {
}
