/*
 * Holds the column names and the CREATE TABLE statement for a local cache table of tone entries,
 * and hands both to the database layer through the two BaseTableInfo overrides. Each constant is
 * used twice, once as a column name and once inside CREATE_TABLE_STR. Every column except the
 * autoincrement _id is declared as text, including ones whose names suggest numbers or counts.
 */
package com.dordatix.rbt.rbtmanager.database;

import com.dordatix.sdk.base.database.BaseTableInfo;

public class MyRbtLibCacheTableInfo extends BaseTableInfo
{
    /**
     * Name of the SQLite table that CREATE_TABLE_STR creates and getTableName reports.
     */
    public static final String TABLE_NAME = "MyRbtLibCacheTable";

    /**
     * Primary key filled in by SQLite's autoincrement, so inserts can leave it out.
     */
    public static final String ID = "_id";

    public static final String RBTTYPE = "rbttype";

    public static final String PID = "pid";

    public static final String CCODE = "ccode";

    public static final String SHORTCODE = "shortcode";

    public static final String AVERAGESTAR = "averagestar";

    public static final String NAME = "name";

    public static final String SINGER = "singer";

    public static final String PRICE = "price";

    public static final String DTIMES = "dtimes";

    public static final String STIMES = "stimes";

    public static final String VALID = "valid";

    public static final String DESC = "desc";

    public static final String PREURL = "preurl";

    public static final String IMG = "img";

    public static final String SPCODE = "spcode";

    public static final String SPNAME = "spname";

    public static final String PERIOD = "period";


    public static final String PURCHASE = "purchase";

    public static final String PHOTOURL = "photourl";

    public static final String PREPICURL = "prepicurl";

    public static final String NEWCOMMENTS="newcomments";

    /*  币种类型 */
    public static final String TYPE = "type";

    /*录音状态*/
    public static final String DIYSTATUS = "diystatus";
    /*拒绝理由*/
    public static final String REJECTREASON = "rejectreason";
    /*设铃类型*/
    public static final String SETFLAG = "setflag";
    /**
     * Built once when the class loads. Columns appear in the same order as the constants above.
     * Only the last column has no trailing comma, so a new column added at the end must add a
     * comma to the previous line.
     */
    public static final String CREATE_TABLE_STR = new StringBuffer().append( "create table " )
            .append( TABLE_NAME ).append( "(" )
            .append( ID ).append( " INTEGER primary key autoincrement," )
            .append( RBTTYPE ).append( " text," )
            .append( PID ).append( " text," )
            .append( CCODE ).append( " text," )
            .append( SHORTCODE ).append( " text," )
            .append( AVERAGESTAR ).append( " text," )
            .append( NAME ).append( " text," )
            .append( SINGER ).append( " text," )
            .append( PRICE ).append( " text," )
            .append( DTIMES ).append( " text," )
            .append( STIMES ).append( " text," )
            .append( VALID ).append( " text," )
            .append( DESC ).append( " text," )
            .append( PREURL ).append( " text," )
            .append( IMG ).append( " text," )
            .append( SPCODE ).append( " text," )
            .append( SPNAME ).append( " text," )
            .append( PERIOD ).append( " text," )
            .append( PURCHASE ).append( " text," )
            .append( PHOTOURL ).append( " text," )
            .append( PREPICURL ).append( " text," )
            .append( NEWCOMMENTS ).append( " text," )
            .append( TYPE ).append( " text," )
            .append( DIYSTATUS ).append( " text," )
            .append( REJECTREASON ).append( " text," )
            .append( SETFLAG ).append( " text" )
            .append( ")" ).toString();

    /**
     * Returns the statement built at class load, so every call gets the same string instance.
     */
    @Override
    public String getCreateStr()
    {
        return CREATE_TABLE_STR;
    }

    /**
     * Must match the name inside CREATE_TABLE_STR, because callers use this name to address the
     * table that the create statement made.
     */
    @Override
    public String getTableName()
    {
        return TABLE_NAME;
    }

}
