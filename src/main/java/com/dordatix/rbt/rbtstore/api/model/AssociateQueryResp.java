package com.dordatix.rbt.rbtstore.api.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * @selfNote 获取联想词的返回结果
 */
@Root(name = "resp", strict = false)
public class AssociateQueryResp
{
    // 返回结果码
    @Element(name = "resultcode", required = false)
    public int resultCode;

    // 原始查询词
    public String originalKey;

    // 匹配查询关键字的信息
    @ElementList(entry = "toneinfo", inline = true, required = false, name = "toneinfo")
    public List<AssociateContent> associateContent;
}
