/*
 * Describes the cache table for search ads. It has 20 columns: _id, five ad fields (adimgurl,
 * adtype, linktype, catlogid, catlogname), and the ringtone fields that also appear in
 * RbtSearchCacheTable. Unlike that table, it has no type, key, updateflag or ptotal column, so
 * rows here cannot be selected by a search type and key. The create statement is built from the
 * same constants the class exposes. The two overrides return that statement and the table name.
 */
package com.dordatix.rbt.rbtstore.database.info;

import com.dordatix.sdk.base.database.BaseTableInfo;

public class RbtSearchAdsCacheTableInfo extends BaseTableInfo {
    public static final String TABLE_NAME = "RbtSearchAdsCacheTable";
    public static final String ID = "_id";
    public static final String ADIMGURL = "adimgurl";
    public static final String ADTYPE = "adtype";
    public static final String LINKTYPE = "linktype";
    public static final String CATLOGID = "catlogid";
    public static final String CATLOGNAME = "catlogname";
    public static final String CCODE = "ccode";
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
     * Joins the constants into "create table RbtSearchAdsCacheTable(_id INTEGER primary key
     * autoincrement,adimgurl text,...,photourl text)", following the order in which the constants
     * are declared. Every column after _id is text, so numeric-looking fields such as price and
     * dtimes are stored as strings. Adding a column means adding both a constant and a matching
     * segment here, keeping the comma before each following segment.
     */
    public static final String CREATE_TABLE_STR =
            "create table "
                    + TABLE_NAME
                    + "("
                    + ID
                    + " INTEGER primary key autoincrement,"
                    + ADIMGURL
                    + " text,"
                    + ADTYPE
                    + " text,"
                    + LINKTYPE
                    + " text,"
                    + CATLOGID
                    + " text,"
                    + CATLOGNAME
                    + " text,"
                    + CCODE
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
