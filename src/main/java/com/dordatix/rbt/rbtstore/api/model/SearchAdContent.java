/*
 * Holds one ad entry from an ad search reply: the ad image and type, plus the tone it points to
 * with its catalog, codes, rating, price and period, play count, validity, preview link, provider
 * and cover images. Every field is a string, so codes such as adtype, valid and period must be
 * read as text, and each is null when its element is absent.
 */
package com.dordatix.rbt.rbtstore.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets parsing skip elements not mapped here, so extra server fields do not cause a
 * failure. Following the field notes, price "2" with period "1" means 2 yuan per use, and with
 * period "0" it means 2 yuan per month.
 */
@Root(strict = false)
public class SearchAdContent
{
    // 广告图片
    @Element(name = "adimgurl", required = false)
    public String adimgurl;

    // 广告类型： 0是免配置广告和监控广告，1是广告
    @Element(name = "adtype", required = false)
    public String adtype;

    // 监控广告跳转url
    @Element(name = "linktype", required = false)
    public String linktype;

    // 广告铃音所属的分类Id
    @Element(name = "catlogid", required = false)
    public String catlogid;

    // 广告铃音所属的分类名
    @Element(name = "catlogname", required = false)
    public String catlogname;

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

    // 广告铃音所属的专辑封面图
    @Element(name = "img", required = false)
    public String img;

    // 铃音所属的专辑封面图
    @Element(name = "photourl", required = false)
    public String photourl;

    @Override
    public String toString()
    {
        // Lists every field in declaration order for log output, and null fields print as "null".
        return "SearchAdContent [adimgurl=" + adimgurl + ", adtype=" + adtype + ", linktype=" + linktype
                + ", catlogid=" + catlogid + ", catlogname=" + catlogname + ", ccode=" + ccode + ", shortcode="
                + shortcode + ", averagestar=" + averagestar + ", name=" + name + ", singer=" + singer
                + ", price=" + price + ", dtimes=" + dtimes + ", valid=" + valid + ", preurl=" + preurl
                + ", spcode=" + spcode + ", spname=" + spname + ", period=" + period + ", img=" + img
                + ", photourl=" + photourl + "]";
    }
}
