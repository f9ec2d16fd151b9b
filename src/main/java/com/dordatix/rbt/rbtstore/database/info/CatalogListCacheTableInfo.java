/*
 * Describes a cache table of catalog entries, each linked to a parent catalog by its
 * parent_catalog_id column. The class holds the column names and the create statement built from
 * them. Its two overrides return that statement and the table name as BaseTableInfo requires.
 */
package com.dordatix.rbt.rbtstore.database.info;

import com.dordatix.sdk.base.database.BaseTableInfo;

public class CatalogListCacheTableInfo extends BaseTableInfo {
    public static final String TABLE_NAME = "CatalogListCacheTable";
    public static final String ID = "_id";
    public static final String PARENT_CATALOG_ID = "parent_catalog_id";
    public static final String CATALOG_ID = "catalog_id";
    public static final String NAME = "name";
    public static final String ISLEAF = "is_leaf";
    public static final String IMGURL = "image_url";
    public static final String DESC = "desc";
    /**
     * Evaluates to "create table CatalogListCacheTable(_id INTEGER primary key
     * autoincrement,parent_catalog_id text,catalog_id text,name text,is_leaf text,image_url
     * text,desc text)". is_leaf is stored as text, not as a number.
     */
    public static final String CREATE_TABLE_STR =
            "create table "
                    + TABLE_NAME
                    + "("
                    + ID
                    + " INTEGER primary key autoincrement,"
                    + PARENT_CATALOG_ID
                    + " text,"
                    + CATALOG_ID
                    + " text,"
                    + NAME
                    + " text,"
                    + ISLEAF
                    + " text,"
                    + IMGURL
                    + " text,"
                    + DESC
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
