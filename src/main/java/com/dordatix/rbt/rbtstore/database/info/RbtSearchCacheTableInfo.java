/*
 * Defines the schema of the search-result cache used by RbtSearchCacheTableDb. Its column-name
 * constants are the keys that class uses both to write ContentValues and to read cursors.
 * CREATE_TABLE_STR turns the same constants into the table definition, so a renamed constant
 * changes the column it refers to everywhere. The two overrides return that statement and the
 * table name to BaseTableInfo.
 */
package com.dordatix.rbt.rbtstore.database.info;

import com.dordatix.sdk.base.database.BaseTableInfo;

public class RbtSearchCacheTableInfo extends BaseTableInfo {
    public static final String TABLE_NAME = "RbtSearchCacheTable";
    public static final String ID = "_id";
    public static final String CCODE = "ccode";
    public static final String TYPE = "type";
    /**
     * Together with TYPE, this column is the only filter that RbtSearchCacheTableDb.query and
     * delete match on; there is no unique constraint on the pair.
     */
    public static final String KEY = "key";
    public static final String UPDATEFLAG = "updateflag";
    public static final String PTOTAL = "ptotal";
    public static final String SHORTCODE = "shortcode";
    public static final String AVERAGESTAR = "averagestar";
    public static final String NAME = "name";
    public static final String SINGER = "singer";
    public static final String PRICE = "price";
    public static final String DTIMES = "dtimes";
    public static final String VALID = "valid";
    public static final String PREURL = "preurl";
    public static final String SPCODE = "spcode";
    public static final String SPNAME = "spname";
    public static final String PERIOD = "period";
    public static final String IMG = "img";
    public static final String PHOTOURL = "photourl";

    /**
     * Evaluates to "create table RbtSearchCacheTable(_id INTEGER primary key autoincrement,ccode
     * text,type text,key text,updateflag text,...,photourl text)" with 19 columns. All 18 columns
     * after _id are text, which is why convertCursor2Model reads each of them with getString.
     */
    public static final String CREATE_TABLE_STR =
            "create table "
                    + TABLE_NAME
                    + "("
                    + ID
                    + " INTEGER primary key autoincrement,"
                    + CCODE
                    + " text,"
                    + TYPE
                    + " text,"
                    + KEY
                    + " text,"
                    + UPDATEFLAG
                    + " text,"
                    + PTOTAL
                    + " text,"
                    + SHORTCODE
                    + " text,"
                    + AVERAGESTAR
                    + " text,"
                    + NAME
                    + " text,"
                    + SINGER
                    + " text,"
                    + PRICE
                    + " text,"
                    + DTIMES
                    + " text,"
                    + VALID
                    + " text,"
                    + PREURL
                    + " text,"
                    + SPCODE
                    + " text,"
                    + SPNAME
                    + " text,"
                    + PERIOD
                    + " text,"
                    + IMG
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
