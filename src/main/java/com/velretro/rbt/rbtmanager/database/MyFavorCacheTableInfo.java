/*
 * Describes the SQLite table that caches favorite ring tones: its name, its column names, and the
 * create statement handed back through the BaseTableInfo overrides.
 */
package com.velretro.rbt.rbtmanager.database;

import com.dordatix.sdk.base.database.BaseTableInfo;

/**
 * MyFavorCacheTableInfo table info class.
 */
public class MyFavorCacheTableInfo extends BaseTableInfo {

    public static final String TABLE_NAME = "MyFavorCacheTableInfo";

    /**
     * Autoincrement key; rows are otherwise matched by the ccode column.
     */
    public static final String ID = "_id";
    public static final String AVERAGESTAR = "averagestar";
    public static final String CCODE = "ccode";
    public static final String NAME = "name";
    public static final String PORTAL = "portal";
    public static final String SHORTCODE = "shortcode";
    public static final String SINGER = "singer";

    /**
     * The statement is built once when the class loads. It creates six text columns after the key,
     * including portal, which is stored as text.
     */
    public static final String CREATE_TABLE_STR = new StringBuffer()
            .append("create table ")
            .append(TABLE_NAME)
            .append("(")
            .append(ID).append(" INTEGER primary key autoincrement,")
            .append(CCODE).append(" text,")
            .append(SHORTCODE).append(" text,")
            .append(AVERAGESTAR).append(" text,")
            .append(NAME).append(" text,")
            .append(SINGER).append(" text,")
            .append(PORTAL).append(" text")
            .append(")").toString();

    /**
     * Must match TABLE_NAME so that queries and the create statement refer to the same table.
     */
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getCreateStr() {
        return CREATE_TABLE_STR;
    }
}
