/*
 * Describes a cache table for artist entries: the table name, its column names, and the create
 * statement built from them. The two overrides hand the create statement and the table name to the
 * BaseTableInfo contract.
 */
package com.dordatix.rbt.rbtstore.database.info;

import com.dordatix.sdk.base.database.BaseTableInfo;

public class ArtistInfoCacheTableInfo extends BaseTableInfo {
    public static final String TABLE_NAME = "ArtistInfoCacheTableInfo";
    public static final String ID = "_id";
    public static final String TYPE = "type";
    public static final String PTOTAL = "ptotal";
    public static final String NAME = "name";
    public static final String CATLOGID = "catlogid";
    public static final String PHOTOURL = "photourl";

    /**
     * Evaluates to "create table ArtistInfoCacheTableInfo(_id INTEGER primary key
     * autoincrement,type text,ptotal text,name text,catlogid text,photourl text)". Every column
     * except _id holds text.
     */
    public static final String CREATE_TABLE_STR =
            "create table "
                    + TABLE_NAME
                    + "("
                    + ID
                    + " INTEGER primary key autoincrement,"
                    + TYPE
                    + " text,"
                    + PTOTAL
                    + " text,"
                    + NAME
                    + " text,"
                    + CATLOGID
                    + " text,"
                    + PHOTOURL
                    + " text"
                    + ")";

    @Override
    public String getCreateStr() {
        return CREATE_TABLE_STR;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
