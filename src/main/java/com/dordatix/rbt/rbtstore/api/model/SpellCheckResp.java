/*
 * Holds a spell check reply: a result code and one suggestion string.
 */
package com.dordatix.rbt.rbtstore.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * @selfNote 拼写检查信息的返回结果
 */
@Root(strict = false)
public class SpellCheckResp
{
    // 返回值必带，0-正常，1-参数非法，2-系统错误，3-空结果，结果判定以此返回值为主
    @Element(name = "resultcode", required = false)
    public int resultCode;

    // suggestion
    @Element(name = "suggestion", required = false)
    public String suggestion;

    @Override
    public String toString()
    {
        // Prints only the two fields, with no class name, for log lines.
        return "resultCode=" + resultCode + ", suggestion= " + suggestion;
    }
}
