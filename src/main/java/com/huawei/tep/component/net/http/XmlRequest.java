package com.huawei.tep.component.net.http;

/**
 * A request that exchanges XML; the client runs it with {@link XmlRequestTask}.
 */
public class XmlRequest extends Request {
}
