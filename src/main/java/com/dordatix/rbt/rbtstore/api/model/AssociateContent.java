/*
 * Holds one suggested query word and its match count, both kept as text and null when absent.
 */
package com.dordatix.rbt.rbtstore.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AssociateContent
{
    // 匹配查询关键字
    @Element(name = "qrywords", required = false)
    public String qryWords;

    // 匹配结果数
    @Element(name = "resultnum", required = false)
    public String resultNum;
}
