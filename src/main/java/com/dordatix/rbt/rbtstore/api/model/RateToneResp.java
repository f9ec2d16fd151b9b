package com.dordatix.rbt.rbtstore.api.model;

import com.dordatix.rbt.CommResp;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * @selfNote 铃音评分的返回结果
 */
@Root(name = "resp", strict = false)
public class RateToneResp extends CommResp
{
    // 铃音平均分
    @Element(name = "averagestar", required = false)
    public String averagestar;
}
