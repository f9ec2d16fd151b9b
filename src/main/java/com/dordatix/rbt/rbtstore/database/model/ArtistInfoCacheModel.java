package com.dordatix.rbt.rbtstore.database.model;

/**
 * Plain cache row. Every field is a raw string and may be null.
 */
public class ArtistInfoCacheModel {
    public String name;         //歌手名字
    public String catlogid;         //歌手栏目id
    public String photourl;     //歌手图片
    public String ptotal;       //歌手铃音数量
    public String type;         //标记类型1，应用在彩铃云铺自定义栏目模式 2应用在彩铃搜索局部结果或歌曲详情
}
