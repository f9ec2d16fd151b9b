/*
 * Stores and reads cached ringtone search results in the table described by
 * RbtSearchCacheTableInfo, going through UserDBUtils for every database call. insert turns a model
 * into ContentValues with convertModel2CV and writes one row. query and delete both match rows on
 * the type and key columns together. query turns each matching row back into a model with
 * convertCursor2Model. The two converters must cover the same column constants, or a value written
 * by insert will not come back from query.
 */
package com.dordatix.rbt.rbtstore.database.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dordatix.rbt.rbtstore.database.info.RbtSearchCacheTableInfo;
import com.dordatix.rbt.rbtstore.database.model.RbtSearchCacheModel;
import com.dordatix.sdk.base.database.UserDBUtils;
import com.huawei.ambp.ability.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state: every method is static and gets the Context from its caller, so calls can happen
 * in any order.
 */
public class RbtSearchCacheTableDb {
    private static final String TAG = "RbtSearchCacheTableDb";

    /**
     * Writes one row per call and checks nothing for duplicates, so inserting the same type and
     * key twice leaves two rows, and query later returns both.
     */
    public static long insert(Context context, RbtSearchCacheModel rbtSearchCacheModel) {
        // -1 is what a caller sees when the model is null, because the method returns before any
        // database call; otherwise it returns whatever UserDBUtils.insert reports.
        long rowIndex = -1;
        if (null == rbtSearchCacheModel) {
            Logger.w(TAG, "insert, rbtSearchCacheModel is null");
            return rowIndex;
        }

        // The _id column is left out of the values, so the table's autoincrement assigns it.
        ContentValues cv = RbtSearchCacheTableDb.convertModel2CV(rbtSearchCacheModel);
        rowIndex = UserDBUtils.insert(context, RbtSearchCacheTableInfo.TABLE_NAME, cv);

        return rowIndex;
    }

    /**
     * Returns an empty list, never null, when either argument is null, nothing matches, or the
     * query fails before any row is read.
     */
    public static List<RbtSearchCacheModel> query(Context context, String type, String key) {
        List<RbtSearchCacheModel> rbtSearchCacheLst = new ArrayList<RbtSearchCacheModel>();
        Cursor cursor = null;
        // Both filters are required; a null in either one means no query is made, rather than a
        // match on only the other column.
        if ((null != type)
                && (null != key)) {
            try {
                // Builds "type=? and key=?"; for type "a" and key "b" the argument array is ["a",
                // "b"], bound to the placeholders in that order, so the values need no quoting.
                StringBuilder selectionStr = new StringBuilder();
                selectionStr.append(RbtSearchCacheTableInfo.TYPE)
                        .append("=?")
                        .append(" and ")
                        .append(RbtSearchCacheTableInfo.KEY)
                        .append("=?");
                String[] selectionArgAry = new String[]{
                        type, key
                };
                cursor = UserDBUtils.query(context, RbtSearchCacheTableInfo.TABLE_NAME, null, selectionStr.toString(), selectionArgAry, null, null, null);
                // Checking getCount first skips the loop for an empty result. The loop starts with
                // moveToFirst and stops once isAfterLast is true, so each row is read exactly
                // once.
                if (null != cursor && cursor.getCount() > 0) {
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            RbtSearchCacheModel rbtSearchCacheModel = RbtSearchCacheTableDb.convertCursor2Model(cursor);
                            rbtSearchCacheLst.add(rbtSearchCacheModel);
                        }
                }
            } catch (Exception e) {
                Logger.w(TAG, "query, Exception occurs, ", e);
            } finally {
                // The cursor is closed in finally, so it is released on success and on error
                // alike.
                if (null != cursor) {
                    cursor.close();
                }
            }
        } else {
            Logger.w(TAG, "query, type or key is null");
        }

        return rbtSearchCacheLst;
    }

    /**
     * Deletes every row whose type and key both equal the arguments, using the same selection as
     * query.
     */
    public static int delete(Context context, String type, String key) {
        // Stays -1 when type or key is null, so the caller can tell a skipped call from a delete
        // that matched 0 rows.
        int rowEffected = -1;
        if ((null != type)
                && (null != key)) {
            StringBuilder selectionStr = new StringBuilder();
            selectionStr.append(RbtSearchCacheTableInfo.TYPE)
                    .append("=?")
                    .append(" and ")
                    .append(RbtSearchCacheTableInfo.KEY)
                    .append("=?");
            String[] selectionArgAry = new String[]{
                    type, key
            };
            rowEffected = UserDBUtils.delete(context, RbtSearchCacheTableInfo.TABLE_NAME, selectionStr.toString(), selectionArgAry);
        } else {
            Logger.w(TAG, "delete, type or key is null");
        }

        return rowEffected;
    }

    /**
     * Copies the model's 18 fields into the matching column names, which covers every column
     * except _id. A null field is stored as SQL NULL.
     */
    private static ContentValues convertModel2CV(RbtSearchCacheModel rbtSearchCacheModel) {
        ContentValues cv = new ContentValues();
        cv.put(RbtSearchCacheTableInfo.AVERAGESTAR, rbtSearchCacheModel.averagestar);
        cv.put(RbtSearchCacheTableInfo.CCODE, rbtSearchCacheModel.ccode);
        cv.put(RbtSearchCacheTableInfo.DTIMES, rbtSearchCacheModel.dtimes);
        cv.put(RbtSearchCacheTableInfo.IMG, rbtSearchCacheModel.img);
        cv.put(RbtSearchCacheTableInfo.KEY, rbtSearchCacheModel.key);
        cv.put(RbtSearchCacheTableInfo.NAME, rbtSearchCacheModel.name);
        cv.put(RbtSearchCacheTableInfo.PERIOD, rbtSearchCacheModel.period);
        cv.put(RbtSearchCacheTableInfo.PHOTOURL, rbtSearchCacheModel.photourl);
        cv.put(RbtSearchCacheTableInfo.PREURL, rbtSearchCacheModel.preurl);
        cv.put(RbtSearchCacheTableInfo.PRICE, rbtSearchCacheModel.price);
        cv.put(RbtSearchCacheTableInfo.PTOTAL, rbtSearchCacheModel.ptotal);
        cv.put(RbtSearchCacheTableInfo.SHORTCODE, rbtSearchCacheModel.shortcode);
        cv.put(RbtSearchCacheTableInfo.SINGER, rbtSearchCacheModel.singer);
        cv.put(RbtSearchCacheTableInfo.SPCODE, rbtSearchCacheModel.spcode);
        cv.put(RbtSearchCacheTableInfo.SPNAME, rbtSearchCacheModel.spname);
        cv.put(RbtSearchCacheTableInfo.TYPE, rbtSearchCacheModel.type);
        cv.put(RbtSearchCacheTableInfo.UPDATEFLAG, rbtSearchCacheModel.updateflag);
        cv.put(RbtSearchCacheTableInfo.VALID, rbtSearchCacheModel.valid);

        return cv;
    }

    /**
     * Reads each column by name rather than by position, so it works whatever the column order in
     * the cursor is. Every value is read as a string, which matches the text type of these
     * columns.
     */
    private static RbtSearchCacheModel convertCursor2Model(Cursor cursor) {
        RbtSearchCacheModel rbtSearchCacheModel = new RbtSearchCacheModel();
        rbtSearchCacheModel.averagestar = cursor.getString(cursor.getColumnIndex(RbtSearchCacheTableInfo.AVERAGESTAR));
        rbtSearchCacheModel.ccode = cursor.getString(cursor.getColumnIndex(RbtSearchCacheTableInfo.CCODE));
        rbtSearchCacheModel.dtimes = cursor.getString(cursor.getColumnIndex(RbtSearchCacheTableInfo.DTIMES));
        rbtSearchCacheModel.img = cursor.getString(cursor.getColumnIndex(RbtSearchCacheTableInfo.IMG));
        rbtSearchCacheModel.key = cursor.getString(cursor.getColumnIndex(RbtSearchCacheTableInfo.KEY));
        rbtSearchCacheModel.name = cursor.getString(cursor.getColumnIndex(RbtSearchCacheTableInfo.NAME));
        rbtSearchCacheModel.period = cursor.getString(cursor.getColumnIndex(RbtSearchCacheTableInfo.PERIOD));
        rbtSearchCacheModel.photourl = cursor.getString(cursor.getColumnIndex(RbtSearchCacheTableInfo.PHOTOURL));
        rbtSearchCacheModel.preurl = cursor.getString(cursor.getColumnIndex(RbtSearchCacheTableInfo.PREURL));
        rbtSearchCacheModel.price = cursor.getString(cursor.getColumnIndex(RbtSearchCacheTableInfo.PRICE));
        rbtSearchCacheModel.ptotal = cursor.getString(cursor.getColumnIndex(RbtSearchCacheTableInfo.PTOTAL));
        rbtSearchCacheModel.shortcode = cursor.getString(cursor.getColumnIndex(RbtSearchCacheTableInfo.SHORTCODE));
        rbtSearchCacheModel.singer = cursor.getString(cursor.getColumnIndex(RbtSearchCacheTableInfo.SINGER));
        rbtSearchCacheModel.spcode = cursor.getString(cursor.getColumnIndex(RbtSearchCacheTableInfo.SPCODE));
        rbtSearchCacheModel.spname = cursor.getString(cursor.getColumnIndex(RbtSearchCacheTableInfo.SPNAME));
        rbtSearchCacheModel.type = cursor.getString(cursor.getColumnIndex(RbtSearchCacheTableInfo.TYPE));
        rbtSearchCacheModel.updateflag = cursor.getString(cursor.getColumnIndex(RbtSearchCacheTableInfo.UPDATEFLAG));
        rbtSearchCacheModel.valid = cursor.getString(cursor.getColumnIndex(RbtSearchCacheTableInfo.VALID));

        return rbtSearchCacheModel;
    }
}
