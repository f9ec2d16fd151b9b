package com.velretro.rbt.rbtmanager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dordatix.sdk.base.database.UserDBUtils;
import com.huawei.ambp.ability.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * MyFavorCacheTableDb db interface class.
 */
public class MyFavorCacheTableDb {

    private static final String TAG = "MyFavorCacheTableDb";

    /**
     * Insert one row ring tone record into MyFavorCacheTableInfo.
     *
     * @param context context
     * @param model   ring tone info
     * @return -1 if model is null, otherwise the result of the insert
     */
    public static long insert(Context context, MyFavorCacheModel model) {
        // A null model returns -1 without touching the table.
        if (model == null) {
            Logger.w(TAG, "insert, myFavorCacheModel is null");
            return -1L;
        }

        // The table has no unique constraint on ccode, so inserting the same ccode again adds a
        // second row. Use isCached first to keep one row per ccode.
        return UserDBUtils.insert(context, MyFavorCacheTableInfo.TABLE_NAME, convertModel2CV(model));
    }

    /**
     * check favor item is cached or not.
     *
     * @param context context
     * @param ccode   ccode
     * @return cached or not
     */
    public static boolean isCached(Context context, String ccode) {
        if (ccode == null) {
            Logger.w(TAG, "query, ccode is null");
            return false;
        }

        Cursor cursor = null;
        try {
            StringBuilder selectionStr = new StringBuilder();
            // ccode is passed as a bind argument, so quotes in it do not change the statement.
            selectionStr.append(MyFavorCacheTableInfo.CCODE).append("=?");
            String[] selectionArgAry = new String[]{ccode};
            cursor = UserDBUtils.query(context, MyFavorCacheTableInfo.TABLE_NAME, null, selectionStr.toString(),
                    selectionArgAry, null, null, null);
            // Any matching row counts, duplicates included. A query exception is logged and
            // reported as not cached.
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.w(TAG, "query, Exception occurs, ", e);
        } finally {
            // The cursor is closed on every path, including the early return true.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Get ring tone list from MyFavorCacheTableInfo.
     *
     * @param context context
     * @return my favor list cached in db
     */
    public static List<MyFavorCacheModel> query(Context context) {
        // Never returns null: an empty table or a failed query gives an empty list. Rows read
        // before an exception are still returned.
        List<MyFavorCacheModel> queryRlts = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, MyFavorCacheTableInfo.TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // No ORDER BY is given, so row order is whatever the database returns.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    queryRlts.add(convertCursor2Model(cursor));
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "query, Exception occurs.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return queryRlts;
    }

    /**
     * Delete ring tone from MyFavorCacheTableInfo.
     *
     * @param context context
     * @param ccode   ring tone single code
     * @return 0 is fail, if not 0, delete count that succeed
     */
    public static int delete(Context context, String ccode) {
        Logger.d(TAG, "delete, ccode is " + ccode);
        StringBuilder selectionStr = new StringBuilder();
        selectionStr.append(MyFavorCacheTableInfo.CCODE).append("=?");
        String[] selectionArgAry = new String[]{ccode};
        // Removes every row with this ccode, so duplicate rows go together.
        return UserDBUtils.delete(context, MyFavorCacheTableInfo.TABLE_NAME, selectionStr.toString(), selectionArgAry);
    }

    /**
     * Delete all ring tone records from MyFavorCacheTableInfo.
     *
     * @param context context
     * @return 0 is fail, if not 0, delete count that succeed
     */
    public static int delete(Context context) {
        // A null where clause deletes all rows in the table.
        return UserDBUtils.delete(context, MyFavorCacheTableInfo.TABLE_NAME, null, null);
    }

    /**
     * portal is not read from the row and stays 0 in the returned model.
     */
    private static MyFavorCacheModel convertCursor2Model(Cursor cursor) {
        MyFavorCacheModel model = new MyFavorCacheModel();
        model.averagestar = cursor.getString(cursor.getColumnIndex(MyFavorCacheTableInfo.AVERAGESTAR));
        model.ccode = cursor.getString(cursor.getColumnIndex(MyFavorCacheTableInfo.CCODE));
        model.name = cursor.getString(cursor.getColumnIndex(MyFavorCacheTableInfo.NAME));
        model.shortcode = cursor.getString(cursor.getColumnIndex(MyFavorCacheTableInfo.SHORTCODE));
        model.singer = cursor.getString(cursor.getColumnIndex(MyFavorCacheTableInfo.SINGER));
        return model;
    }

    /**
     * portal is not written, so its column is left NULL in stored rows.
     */
    private static ContentValues convertModel2CV(MyFavorCacheModel model) {
        ContentValues values = new ContentValues();
        values.put(MyFavorCacheTableInfo.AVERAGESTAR, model.averagestar);
        values.put(MyFavorCacheTableInfo.CCODE, model.ccode);
        values.put(MyFavorCacheTableInfo.NAME, model.name);
        values.put(MyFavorCacheTableInfo.SHORTCODE, model.shortcode);
        values.put(MyFavorCacheTableInfo.SINGER, model.singer);
        return values;
    }
}
