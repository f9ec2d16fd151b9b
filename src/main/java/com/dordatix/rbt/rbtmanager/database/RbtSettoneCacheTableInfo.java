/*
 * Defines the column names and the CREATE TABLE statement for the settings cache table that
 * RbtSettoneCacheTableDb reads and writes. Every column except the autoincrement _id is text,
 * including timetype, which the model holds as an int.
 */
package com.dordatix.rbt.rbtmanager.database;

import com.dordatix.sdk.base.database.BaseTableInfo;

public class RbtSettoneCacheTableInfo extends BaseTableInfo
{
    /**
     * The name string used in every UserDBUtils call in RbtSettoneCacheTableDb.
     */
    public static final String TABLE_NAME = "RbtSettoneCacheTableInfo";

    public static final String ID = "_id";

    public static final String SETID = "setid";

    public static final String SETTYPE = "settype";

    public static final String CALLERNUMBER = "callernumber";

    public static final String TONECODE = "tonecode";

    public static final String TIMETYPE = "timetype";

    public static final String STARTTIME = "starttime";

    public static final String ENDTIME = "endtime";

    public static final String SETMODE = "setmode";

    /**
     * Built once when the class loads. Column order does not matter to RbtSettoneCacheTableDb,
     * because it accesses every column by name.
     */
    public static final String CREATE_TABLE_STR = new StringBuffer().append("create table ").append(TABLE_NAME).append("(")
            .append(RbtSettoneCacheTableInfo.ID).append(" INTEGER primary key autoincrement,")
            .append(RbtSettoneCacheTableInfo.SETID).append(" text,")
            .append(RbtSettoneCacheTableInfo.SETTYPE).append(" text,")
            .append(RbtSettoneCacheTableInfo.CALLERNUMBER).append(" text,")
            .append(RbtSettoneCacheTableInfo.TONECODE).append(" text,")
            .append(RbtSettoneCacheTableInfo.TIMETYPE).append(" text,")
            .append(RbtSettoneCacheTableInfo.STARTTIME).append(" text,")
            .append(RbtSettoneCacheTableInfo.ENDTIME).append(" text,")
            .append(RbtSettoneCacheTableInfo.SETMODE).append(" text")
            .append(")").toString();

    /**
     * Returns the same prebuilt statement on every call.
     */
    @Override
    public String getCreateStr()
    {
        return CREATE_TABLE_STR;
    }

    @Override
    public String getTableName()
    {
        return TABLE_NAME;
    }

}
