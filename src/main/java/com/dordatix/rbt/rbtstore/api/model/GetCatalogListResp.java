package com.dordatix.rbt.rbtstore.api.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * @selfNote 获取树形菜单对应节点信息的返回结果
 */
@Root(name = "resp", strict = false)
public class GetCatalogListResp
{
    // 返回结果码
    @Element(name = "resultcode", required = false)
    public int resultCode;

    // 要查询的catalog的id
    public String queryCatalogId;

    // 分类列表信息
    @ElementList(entry = "catalog", inline = true, required = false)
    public List<CatalogInfo> catalogInfoLst;
}
