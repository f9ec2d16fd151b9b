/*
 * Holds one catalog node read from XML: its id, name, leaf flag, image URL and description.
 */
package com.dordatix.rbt.rbtstore.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false skips unmapped elements. A missing isleaf leaves isLeaf at 0, which the field
 * note reads as "not a leaf".
 */
@Root(strict = false)
public class CatalogInfo
{
    // 分类编号
    @Element(name = "catalogid", required = false)
    public String catalogId;

    // 分类名称
    @Element(name = "name", required = false)
    public String name;

    // 是否末级 0：不是末级 1：是末级
    @Element(name = "isleaf", required = false)
    public int isLeaf;

    // 图片
    @Element(name = "imgurl", required = false)
    public String imgUrl;

    // 分类描述信息
    @Element(name = "desc", required = false)
    public String desc;

    @Override
    public String toString()
    {
        // Renames fields for logs, so imgUrl prints as imageurl and isLeaf as isleaf.
        return "CatalogInfo:{id:" + catalogId + ", name:" + name
                + ", isleaf:" + isLeaf + ", imageurl:" + imgUrl
                + ", desc:" + desc + "}";
    }
}
