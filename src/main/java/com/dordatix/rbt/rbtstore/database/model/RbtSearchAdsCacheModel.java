package com.dordatix.rbt.rbtstore.database.model;

/**
 * Flat cache row for one ad entry. Every value stays a string, so the reader must parse price,
 * dtimes and period and handle null or empty ones.
 */
public class RbtSearchAdsCacheModel {
    public String catlogid;     //广告类型id;
    public String valid;        //廣告是否有效，1 有效。0 不有效默認爲0；
    public String adtype;       //广告类型 0:某栏目的广告栏1.RBT歌曲搜索结果广告栏2.自定义栏目广告3.首页广告链接地址tone链接某个RBTtype=normaltone;linktype=0:废弃catalog链接某个栏目
    public String linktype;
    public String catlogname;       //栏目名称
    public String adimgurl;     //广告图片地址；
    public String img;          //铃音图片地址；
    public String ccode;        //铃音编码
    public String name;         //铃音名称；
    public String singer;       //铃音主唱
    /**
     * Stored in the server's unit. With the division by 100 noted here, a stored "250" shows as
     * 2.50.
     */
    public String price;        //铃音价格 显示时候除以100
    public String spcode;       //定购渠道Wap/10086/CA/JavaME/002/003/004/005
    public String shortcode;    //短信短码，无条件使用
    public String preurl;       //试听链接
    public String dtimes;       //定购次数
    public String averagestar;  //平均值
    public String period;       //彩铃有效期单位：天
    public String spname;       //代理商名称
    public String photourl;     //歌手图片地址
}
