/*
 * Defines the ExclusiveStatusInfo table: its column names as constants and the create statement
 * returned by getCreateStr. ContactStatusDBOperator uses these names for every read and write.
 */
package com.velretro.rbt.exclusive.database;

import com.dordatix.sdk.base.database.BaseTableInfo;

public class ExclusiveStatusInfo extends BaseTableInfo {

	public static final String TABLE_NAME = "ExclusiveStatusInfo";
	
	public static final String ID = "_id";
	
	/**
	 * 云音乐开通状态
	 */
	public static final String RBT_STATUS = "rbtstatus";

	/**
	 * 好友手机号码
	 */
	public static final String NUMBER = "friend";
	
	/**
	 * 更新标识
	 */
	public static final String UPDATEFLAG = "updateflag";
	
	/**
	 *  type 0：非用户 1：用户
	 */
	public static final String TYPE_USER = "1";
	public static final String TYPE_NOT_USER = "0";	
	/**
	 * MS 开通状态
	 */
	public static final String MS_STATUS = "msstatus";
	
	/**
	 * Builds "create table ExclusiveStatusInfo(_id INTEGER primary key autoincrement,rbtstatus
	 * text,friend text,updateflag text,msstatus text)". All status columns are text, so their
	 * values are stored and read back as strings.
	 */
	@Override
	public String getCreateStr() {
		StringBuffer createStr = new StringBuffer();
		createStr.append("create table ").append(TABLE_NAME).append("(");
		createStr.append(ID).append(" INTEGER primary key autoincrement,");
		createStr.append(RBT_STATUS).append(" text,");
		createStr.append(NUMBER).append(" text,");
		createStr.append(UPDATEFLAG).append(" text,");
		createStr.append(MS_STATUS).append(" text");
		createStr.append(")");
		return createStr.toString();
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
