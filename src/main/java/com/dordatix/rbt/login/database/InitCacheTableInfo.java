/*
 * Defines InitCacheTable, which InitCacheTableDb uses to cache an init reply: one column per
 * stored InitResp field, four of them taken from the nested UpdateInfo, plus an autoincrement _id.
 * The constants are the column names shared by insert, parserInit and the create statement, so
 * adding a cached field means changing all three.
 */
package com.dordatix.rbt.login.database;

import com.dordatix.sdk.base.database.BaseTableInfo;

/**
 * 初始化配置信息.
 *
 */
public class InitCacheTableInfo extends BaseTableInfo{
	//id字段
	public static final String ID = "_id";
	//表名
	public static final String INIT_CACHE_TABLE = "InitCacheTable";
	//Update 类型
	public static final String TYPE = "type";
	//Update 程序版本号
	public static final String VERSION = "ver";
	//Update 程序下载地址
	public static final String URL = "url";
	//Update 程序说明
	public static final String INFO = "info";
	//Init  网站地址
	public static final String TERM = "term";
	//Init  商城地址
	public static final String APP_TERM = "appterm";
	//Init  彩铃网站地址
	public static final String RBT_TERM = "rbtterm";
	//Init  客服号
	public static final String SMS_SENDER = "smsender";
	//Init  分享彩铃说明
	public static final String RBT_DESCRIPTION = "rbtdescription";
	//Init  分享单曲地址
	public static final String MUSIC_SHARETEMPLATE = "musicsharetemplate";
	//Init  分享专辑地址
	public static final String ALBUM_SHARETEMPLATE = "albumsharetemplate";
	//Init  分享歌手地址
	public static final String SINGER_SHARETEMPLATE = "singersharetemplate";
	//Init  专属专辑Id
	public static final String EXCLUSIVE_ALBUMID = "exclusivealbumid";
	//Init  分享彩铃
	public static final String SHARE_RBTTEXT = "sharerbttext";
	//Init  彩铃WapUrl地址
	public static final String RBT_WAPURL = "rbtwapurl";
	//Init  分享内容
	public static final String SHARE_CLIENTTEXT = "shareclienttext";
	//Init  教程地址
	public static final String TUTORIAL = "tutorial";
	
	/**
	 * Yields 18 columns: _id as INTEGER primary key autoincrement, type as integer and the other
	 * sixteen as text, with the closing parenthesis after tutorial. Column ver holds
	 * UpdateInfo.verion and smsender holds InitResp.smssender, so column names do not always match
	 * field names.
	 */
	public static final String CREATE_TABLE_STR = 
			new StringBuffer()
			.append("create table ").append(INIT_CACHE_TABLE)
			.append("(").append(ID).append(" INTEGER primary key autoincrement,")
			.append(TYPE).append(" integer,").append(VERSION).append(" text,").append(URL).append(" text,").append(INFO).append(" text,")
			.append(TERM).append(" text,").append(APP_TERM).append(" text,").append(RBT_TERM).append(" text,").append(SMS_SENDER).append(" text,").append(RBT_DESCRIPTION).append(" text,")
			.append(MUSIC_SHARETEMPLATE).append(" text,").append(ALBUM_SHARETEMPLATE).append(" text,").append(SINGER_SHARETEMPLATE).append(" text,")
			.append(EXCLUSIVE_ALBUMID).append(" text,").append(SHARE_RBTTEXT).append(" text,").append(RBT_WAPURL).append(" text,").append(SHARE_CLIENTTEXT).append(" text,")
			.append(TUTORIAL).append(" text").
			append(")").
			toString();

    @Override
    public String getCreateStr()
    {
        return CREATE_TABLE_STR;
    }

    @Override
    public String getTableName()
    {
        return INIT_CACHE_TABLE;
    }
}
