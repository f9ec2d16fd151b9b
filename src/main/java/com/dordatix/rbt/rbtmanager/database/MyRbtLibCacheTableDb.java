/*
 * Stores and reads MyRbtLibCacheModel rows in the MyRbtLibCacheTable table through UserDBUtils,
 * with static, stateless methods that take the Context on every call. Rows are selected by rbttype
 * for listing and bulk delete, and by ccode for the existence check, the single delete and the
 * newcomments reset. convertModel2CV and convertCursor2Model list the same column names in both
 * directions, so a new column needs both, plus the model field. Failures surface as -1 for null
 * keys, as counts from UserDBUtils, or, in query and isCached, as logged exceptions with an empty
 * or false result.
 */
package com.dordatix.rbt.rbtmanager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dordatix.sdk.base.database.UserDBUtils;
import com.huawei.ambp.ability.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class MyRbtLibCacheTableDb {
    private static final String TAG = "MyRbtLibCacheTableDb";

    /**
     * Returns -1 without a database call when the model is null, else the row id
     * UserDBUtils.insert reports. No duplicate check happens, so inserting the same ccode twice
     * leaves two rows unless the table forbids it; isCached offers a separate check.
     */
    public static long insert(Context context,
                              MyRbtLibCacheModel myRbtLibCacheModel) {
        long rowId;
        if (null == myRbtLibCacheModel) {
            Logger.w(TAG, "insert, rbtSearchAdsCacheModel is null");
            rowId = -1;
        } else {
            ContentValues values =
                    convertModel2CV(myRbtLibCacheModel);
            rowId = UserDBUtils.insert(context,
                    "MyRbtLibCacheTable", values);
        }
        return rowId;
    }

    /**
     * Returns a new list, never null: empty when no row matches, the cursor is null, or an
     * exception is thrown. Exceptions are logged and swallowed, so rows converted before a failure
     * still come back.
     */
    public static List<MyRbtLibCacheModel> query(Context context,
                                                               String rbttype) {
        List<MyRbtLibCacheModel> myRbtLibCacheLst = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder selectionStr = new StringBuilder();
            // A ? placeholder keeps rbttype out of the SQL text and passes it as a bound argument.
            selectionStr.append("rbttype").append("=?");
            String[] selectionArgAry = new String[1];
            // default rbttype is "1"
            selectionArgAry[0] = (null == rbttype ? "1" : rbttype);
            cursor = UserDBUtils.query(context,
                    "MyRbtLibCacheTable", null, selectionStr.toString(),
                    selectionArgAry, null, null, null);
            // The count check avoids positioning on an empty result; moveToFirst, then isAfterLast
            // with moveToNext, visits each row once in cursor order.
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    myRbtLibCacheLst.add(convertCursor2Model(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "query, Exception occurs.", e);
        } finally {
            // Closing in finally releases the cursor on every path, including a throw from
            // convertCursor2Model.
            if (null != cursor) {
                cursor.close();
            }
        }
        return myRbtLibCacheLst;
    }

    /**
     * True as soon as any row carries this ccode, whatever its rbttype; a null ccode or a query
     * exception returns false, so a failed lookup reads as not cached.
     */
    public static boolean isCached(Context context,
                                   String ccode) {
        boolean isCached = false;
        if (null == ccode) {
            Logger.w(TAG, "query, ccode is null");
        } else {
            Cursor cursor = null;
            try {
                StringBuilder selectionStr = new StringBuilder();
                selectionStr.append("ccode").append("=?");
                String[] selectionArgAry = new String[1];
                selectionArgAry[0] = ccode;
                cursor = UserDBUtils.query(context,
                        "MyRbtLibCacheTable", null, selectionStr.toString(),
                        selectionArgAry, null, null, null);
                if (null != cursor && cursor.getCount() > 0) {
                    isCached = true;
                }
            } catch (Exception e) {
                Logger.w(TAG, "query, Exception occurs, ", e);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return isCached;
    }

    /**
     * Removes every row of one rbttype, with null treated as "1" as in query, and returns the
     * count from UserDBUtils.delete.
     */
    public static int delete(Context context, String rbttype) {
        Logger.d(TAG, "delete, rbttype is " + rbttype);
        StringBuilder selectionStr = new StringBuilder();
        selectionStr.append("rbttype").append("=?");
        String[] selectionArgAry = new String[1];
        selectionArgAry[0] = (null == rbttype ? "1" : rbttype);
        return UserDBUtils.delete(context,
                "MyRbtLibCacheTable", selectionStr.toString(),
                selectionArgAry);
    }

    /**
     * Filters on rbttype and ccode together; pid is only logged, so all rows sharing that pair are
     * removed. A null ccode returns -1 with no database call, which callers can tell apart from 0
     * rows deleted.
     */
    public static int delete(Context context, String rbttype,
                             String ccode, String pid) {
        Logger.d(TAG, "delete, rbttype is " + rbttype
                + ", ccode is " + ccode + ", pid = " + pid);
        int num;
        if (null == ccode) {
            num = -1;
        } else {
            StringBuilder selectionStr = new StringBuilder();
            selectionStr.append("rbttype").append("=? and ")
                    .append("ccode").append("=?");
            String[] selectionArgAry = new String[2];
            selectionArgAry[0] = (null == rbttype ? "1" : rbttype);
            selectionArgAry[1] = ccode;
            num = UserDBUtils.delete(context,
                    "MyRbtLibCacheTable", selectionStr.toString(),
                    selectionArgAry);
        }
        return num;
    }

    /**
     * Sets newcomments to 0 on every row with this ccode across all rbttypes; returns -1 for a
     * null ccode, otherwise the count from UserDBUtils.update.
     */
    public static int updateComment(Context context, String ccode) {
        Logger.d(TAG, "updateComment, ccode is " + ccode);
        int num;
        if (null == ccode) {
            num = -1;
        } else {
            StringBuilder selectionStr = new StringBuilder();
            selectionStr.append("ccode").append("=?");
            String[] selectionArgAry = new String[1];
            selectionArgAry[0] = ccode;
            ContentValues values = new ContentValues();
            // Stored as the text "0", whereas convertModel2CV writes an Integer;
            // convertCursor2Model reads it back with getInt, which yields 0 either way.
            values.put("newcomments",
                    "0");
            num = UserDBUtils.update(context,
                    "MyRbtLibCacheTable", values, selectionStr.toString(),
                    selectionArgAry);
        }
        return num;
    }

    /**
     * Reads the row the cursor currently points at, looking each column up by name; moving the
     * cursor is left to query. A name absent from the table makes getColumnIndex return -1 and the
     * read fail, which query's catch turns into a shorter list.
     */
    private static MyRbtLibCacheModel convertCursor2Model(Cursor cursor) {
        MyRbtLibCacheModel myRbtLibCacheModel = new MyRbtLibCacheModel();
        myRbtLibCacheModel.averagestar =
                cursor.getString(cursor.getColumnIndex("averagestar"));
        myRbtLibCacheModel.ccode =
                cursor.getString(cursor.getColumnIndex("ccode"));
        myRbtLibCacheModel.desc =
                cursor.getString(cursor.getColumnIndex("desc"));
        myRbtLibCacheModel.diystatus =
                cursor.getString(cursor.getColumnIndex("diystatus"));
        myRbtLibCacheModel.dtimes =
                cursor.getString(cursor.getColumnIndex("dtimes"));
        myRbtLibCacheModel.img =
                cursor.getString(cursor.getColumnIndex("img"));
        myRbtLibCacheModel.name =
                cursor.getString(cursor.getColumnIndex("name"));
        myRbtLibCacheModel.newcomments =
                cursor.getInt(cursor.getColumnIndex("newcomments"));
        myRbtLibCacheModel.period =
                cursor.getString(cursor.getColumnIndex("period"));
        myRbtLibCacheModel.photourl =
                cursor.getString(cursor.getColumnIndex("photourl"));
        myRbtLibCacheModel.pid =
                cursor.getString(cursor.getColumnIndex("pid"));
        myRbtLibCacheModel.prepicurl =
                cursor.getString(cursor.getColumnIndex("prepicurl"));
        myRbtLibCacheModel.preurl =
                cursor.getString(cursor.getColumnIndex("preurl"));
        myRbtLibCacheModel.price =
                cursor.getString(cursor.getColumnIndex("price"));
        myRbtLibCacheModel.purchase =
                cursor.getString(cursor.getColumnIndex("purchase"));


        // rbttype has no counterpart in RbtContent; it is whatever the model held when inserted.
        myRbtLibCacheModel.rbttype =
                cursor.getString(cursor.getColumnIndex("rbttype"));
        myRbtLibCacheModel.rejectreason =
                cursor.getString(cursor.getColumnIndex("rejectreason"));
        myRbtLibCacheModel.setflag =
                cursor.getString(cursor.getColumnIndex("setflag"));
        myRbtLibCacheModel.shortcode =
                cursor.getString(cursor.getColumnIndex("shortcode"));
        myRbtLibCacheModel.singer =
                cursor.getString(cursor.getColumnIndex("singer"));
        myRbtLibCacheModel.spcode =
                cursor.getString(cursor.getColumnIndex("spcode"));
        myRbtLibCacheModel.spname =
                cursor.getString(cursor.getColumnIndex("spname"));
        myRbtLibCacheModel.stimes =
                cursor.getString(cursor.getColumnIndex("stimes"));
        myRbtLibCacheModel.type =
                cursor.getString(cursor.getColumnIndex("type"));
        myRbtLibCacheModel.valid =
                cursor.getString(cursor.getColumnIndex("valid"));

        return myRbtLibCacheModel;
    }

    /**
     * Puts every model field, null Strings included, so insert writes NULL into unset columns
     * instead of leaving their defaults.
     */
    private static ContentValues convertModel2CV(
            MyRbtLibCacheModel myRbtLibCacheModel) {
        ContentValues values = new ContentValues();
        values.put("averagestar",
                myRbtLibCacheModel.averagestar);
        values.put("ccode",
                myRbtLibCacheModel.ccode);
        values.put("desc", myRbtLibCacheModel.desc);
        values.put("diystatus",
                myRbtLibCacheModel.diystatus);
        values.put("dtimes",
                myRbtLibCacheModel.dtimes);
        values.put("img", myRbtLibCacheModel.img);
        values.put("name", myRbtLibCacheModel.name);
        values.put("newcomments",
                myRbtLibCacheModel.newcomments);
        values.put("period",
                myRbtLibCacheModel.period);
        values.put("photourl",
                myRbtLibCacheModel.photourl);
        values.put("pid", myRbtLibCacheModel.pid);
        values.put("prepicurl",
                myRbtLibCacheModel.prepicurl);
        values.put("preurl",
                myRbtLibCacheModel.preurl);
        values.put("price", myRbtLibCacheModel.price);
        values.put("purchase",
                myRbtLibCacheModel.purchase);

        // rbttype goes in as given, without the "1" default that query and delete apply, so a row
        // with a null rbttype is stored as NULL and never matched by their rbttype=? filters.
        values.put("rbttype",
                myRbtLibCacheModel.rbttype);
        values.put("rejectreason",
                myRbtLibCacheModel.rejectreason);
        values.put("setflag",
                myRbtLibCacheModel.setflag);
        values.put("shortcode",
                myRbtLibCacheModel.shortcode);
        values.put("singer",
                myRbtLibCacheModel.singer);
        values.put("spcode", myRbtLibCacheModel.spcode);
        values.put("spname", myRbtLibCacheModel.spname);
        values.put("stimes", myRbtLibCacheModel.stimes);
        values.put("type", myRbtLibCacheModel.type);
        values.put("valid", myRbtLibCacheModel.valid);
        return values;
    }
}
