/*
 * Holds an ad search reply: the result code, the update flag and the ad entries.
 */
package com.dordatix.rbt.rbtstore.api.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Each content element becomes one SearchAdContent. A missing resultcode parses as 0, the normal
 * code.
 */
@Root(strict = false)
public class SearchAdResp
{
    // 返回值必带，0-正常，1-参数非法，2-系统错误，3-空结果，结果判定以此返回值为主，该返回值必须要有
    @Element(name = "resultcode", required = false)
    public int resultCode;

    // 广告更新标志： 0-广告更新，1-广告和去重一致（即：不需要跟新，但是当前要归返回广告缓存）
    @Element(name = "updateflag", required = false)
    public String updateflag;

    // 广告内容列表
    @ElementList(entry = "content", inline = true, required = false)
    public List<SearchAdContent> searchAdContLst;

    @Override
    public String toString()
    {
        // Prints the list through each entry's own toString, so every ad field appears in the log.
        return "SearchAdResp [resultCode=" + resultCode + ", updateflag=" + updateflag
                + ", searchAdContLst=" + searchAdContLst + "]";
    }
}
