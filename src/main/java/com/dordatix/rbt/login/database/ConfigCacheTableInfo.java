/*
 * Defines the key-value table behind ConfigCacheTableDb: its name, its column names and the create
 * statement returned by getCreateStr.
 */
package com.dordatix.rbt.login.database;

import com.dordatix.sdk.base.database.BaseTableInfo;

/**
 * 登录缓存表定义.
 *
 */
public class ConfigCacheTableInfo  extends BaseTableInfo {
	//id字段
	public static final String ID = "_id";
	//表名
	public static final String LOGIN_CACHE_TABLE = "ConfigCacheTableInfo";
	//Key字段
	public static final String KEY = "key";
	//值字段
	public static final String VALUE = "value";
	
	/**
	 * Builds create table ConfigCacheTableInfo(_id INTEGER primary key autoincrement,key
	 * text,value text); key has no unique constraint, so one row per key depends on callers
	 * deleting first.
	 */
	public static final String CREATE_TABLE_STR = 
			new StringBuffer().append("create table ").append(LOGIN_CACHE_TABLE).
			append("(").append(ID).append(" INTEGER primary key autoincrement,").
			append(KEY).append(" text,").
			append(VALUE).append(" text").append(")").
			toString();
	
	/**
     * 建表语句.
     * @return CREATE_TABLE_STR
     */
	@Override
    public String getCreateStr()
    {
        return CREATE_TABLE_STR;
    }
	
	/**
     * 表名.
     * @return LOGIN_CACHE_TABLE
     */
	@Override
    public String getTableName()
    {
        return LOGIN_CACHE_TABLE;
    }
}
