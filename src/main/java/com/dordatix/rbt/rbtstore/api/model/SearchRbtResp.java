/*
 * Holds a tone search reply: the result code, the total tone count, the update flag and the tones
 * on this page.
 */
package com.dordatix.rbt.rbtstore.api.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A missing resultcode or ptotal parses as 0. Because 0 is the normal code, a reply without
 * resultcode reads as success.
 */
@Root(strict = false)
public class SearchRbtResp
{
    // 返回值必带，0-正常，1-参数非法，2-系统错误，3-空结果，结果判定以此返回值为主，该返回值必须要有
    @Element(name = "resultcode", required = false)
    public int resultcode;

    // 返回的铃音总个数
    @Element(name = "ptotal", required = false)
    public int ptotal;

    // 铃音更新标志： 0-铃音更新，1-铃音和去重一致（即：不需要跟新，但是当前要归返回铃音缓存）
    @Element(name = "updateflag", required = false)
    public String updateflag;

    // 铃音列表信息
    @ElementList(entry = "content", inline = true, required = false)
    public List<SearchRbtContent> searchContentLst;

    @Override
    public String toString()
    {
        // Includes the full tone list, so one log line can be long for a large page.
        return "SearchRbtResp [resultcode=" + resultcode + ", ptotal=" + ptotal
                + ", updateflag=" + updateflag + ", searchContentLst="
                + searchContentLst + "]";
    }
}
