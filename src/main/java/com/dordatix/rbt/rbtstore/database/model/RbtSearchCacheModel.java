package com.dordatix.rbt.rbtstore.database.model;

/**
 * One cached search hit tagged with the query text in key. Nothing here parses or checks the
 * values, so null and empty strings reach the reader unchanged.
 */
public class RbtSearchCacheModel {
    public String key;      //搜索关键字
    public String type;         //铃音类型
    public String ccode;        //铃音编码
    public String updateflag;   //铃音升级标示,0,不需要,1,先按R(先播放后续内容，听完再次请求后续内容)
    public String img;          //铃音图片地址；
    public String name;         //铃音名称；
    public String singer;       //铃音主唱
    /**
     * Example of the division: "300" displays as 3.00.
     */
    public String price;        //铃音价格 显示时候除以100
    public String spcode;       //定购渠道Wap/10086/CA/JavaME/002/003/004/005
    public String shortcode;    //短信短码，无条件使用
    public String preurl;       //试听链接
    public String valid;        //彩铃是否有效，1有效。0不有效默認爲0；
    public String dtimes;       //定购次数
    public String averagestar;  //平均值
    public String period;       //彩铃有效期单位：天
    public String spname;       //代理商名称
    public String photourl;     //歌手图片地址
    public String ptotal;       //铃音总数
}
