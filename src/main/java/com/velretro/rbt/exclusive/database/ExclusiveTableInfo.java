/*
 * Defines the ExclusiveTableInfo table, which holds exclusive-setting rows for both the user's own
 * settings and friends' settings, told apart by the type column. ExslusiveDBOperator shares these
 * column constants. Its convertToCV and convertToModel must use the same names as getCreateStr, or
 * data written will not read back.
 */
package com.velretro.rbt.exclusive.database;

import com.dordatix.sdk.base.database.BaseTableInfo;

public class ExclusiveTableInfo extends BaseTableInfo {

	public static final String TABLE_NAME = "ExclusiveTableInfo";

	/**
	 * Stored in the type column. ExslusiveDBOperator also uses this value whenever it is given a
	 * null type, except on insert.
	 */
	public static final String TYPE_MY_SETTING = "1";

	public static final String TYPE_FRIEND_SETTING = "2";

	/**
	 * Autoincrement key assigned by the database; ExslusiveDBOperator neither writes nor reads it.
	 */
	public static final String ID = "_id";

	/**
	 * 专属云音乐设置id
	 */
	public static final String SET_ID = "setid";

	/**
	 * 好友手机号
	 */
	public static final String FRIEND = "friend";

	/**
	 * 设置类型：1 自己的设置，2 好友的设置
	 */
	public static final String TYPE = "type";

	public static final String SHORT_CODE = "shortcode";

	public static final String AVERAGE_STAR = "averagestar";

	public static final String VALID = "valid";

	/**
	 * SP名字
	 */
	public static final String SPNAME = "spname";

	/**
	 * 专属云音乐名
	 */
	public static final String TONE_NAME = "tonename";

	/**
	 * 云音乐的价格
	 */
	public static final String PRICE = "price";

	public static final String DTIMES = "dtimes";

	public static final String STIMES = "stimes";

	public static final String SP_CODE = "spcode";

	/**
	 * 回听地址
	 */
	public static final String PREURL = "preurl";

	public static final String PERIOD = "period";

	/**
	 * 歌手名
	 */
	public static final String SINGER = "singer";

	public static final String TONE_CODE = "tonecode";

	/**
	 * Builds "create table ExclusiveTableInfo(_id INTEGER primary key autoincrement,friend
	 * text,type text,...,period text)", with sixteen text columns after _id. Price and averagestar
	 * are text too, so they come back as strings.
	 */
	@Override
	public String getCreateStr() {
		StringBuffer createStr = new StringBuffer();
		createStr.append("create table ").append(TABLE_NAME).append("(");
		createStr.append(ID).append(" INTEGER primary key autoincrement,");
		createStr.append(FRIEND).append(" text,");
		createStr.append(TYPE).append(" text,");
		createStr.append(SET_ID).append(" text,");
		createStr.append(TONE_CODE).append(" text,");
		createStr.append(SHORT_CODE).append(" text,");
		createStr.append(AVERAGE_STAR).append(" text,");
		createStr.append(TONE_NAME).append(" text,");
		createStr.append(SINGER).append(" text,");
		createStr.append(PRICE).append(" text,");
		createStr.append(DTIMES).append(" text,");
		createStr.append(STIMES).append(" text,");
		createStr.append(SP_CODE).append(" text,");
		createStr.append(VALID).append(" text,");
		createStr.append(PREURL).append(" text,");
		createStr.append(SPNAME).append(" text,");
		createStr.append(PERIOD).append(" text");
		createStr.append(")");
		return createStr.toString();
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
