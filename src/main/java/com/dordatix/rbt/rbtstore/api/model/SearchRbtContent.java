/*
 * Holds one tone from a tone search reply: its codes, rating, name, singer, price with its period,
 * play count, validity, preview link, provider and two cover image fields. All of them are strings
 * and are null when absent.
 */
package com.dordatix.rbt.rbtstore.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false skips unmapped elements. Following the field notes, price "2" with period "0"
 * reads as 2 yuan per month, and valid "1" marks a tone from an unauthorised provider.
 */
@Root(strict = false)
public class SearchRbtContent
{
    // 铃音Ccode
    @Element(name = "ccode", required = false)
    public String ccode;

    // 铃音短码
    @Element(name = "shortcode", required = false)
    public String shortcode;

    // 平均得分
    @Element(name = "averagestar", required = false)
    public String averagestar;

    // 铃音名称
    @Element(name = "name", required = false)
    public String name;

    // 歌手名称
    @Element(name = "singer", required = false)
    public String singer;

    // 价格（元），结合period使用
    @Element(name = "price", required = false)
    public String price;

    // 点播次数
    @Element(name = "dtimes", required = false)
    public String dtimes;

    // 铃音状态：0-正常 1-无效（改为：0-已授权的SP歌曲铃音 1-未授权的SP歌曲铃音）
    @Element(name = "valid", required = false)
    public String valid;

    // 铃音试听连接
    @Element(name = "preurl", required = false)
    public String preurl;

    // 铃音所属Sp的code
    @Element(name = "spcode", required = false)
    public String spcode;

    // 铃音所属Sp的名字
    @Element(name = "spname", required = false)
    public String spname;

    // 付费时长（0-按月 1-按次 ），结合price使用
    @Element(name = "period", required = false)
    public String period;

    // 铃音所属的专辑封面图
    @Element(name = "img", required = false)
    public String img;

    // 铃音所属的专辑封面图
    @Element(name = "photourl", required = false)
    public String photourl;

    @Override
    public String toString()
    {
        // Prints every field for logs, and SearchRbtResp.toString prints each listed tone through
        // this method.
        return "SearchRbtContent [ccode=" + ccode + ", shortcode=" + shortcode
                + ", averagestar=" + averagestar + ", name=" + name + ", singer=" + singer
                + ", price=" + price + ", dtimes=" + dtimes + ", valid=" + valid + ", preurl="
                + preurl + ", spcode=" + spcode + ", spname=" + spname + ", period=" + period
                + ", img=" + img + ", photourl=" + photourl + "]";
    }
}
