/*
 * Static helpers that read and change the settings cache table through UserDBUtils, converting
 * rows to RbtSettoneCacheModel objects and back. Wherever a filter uses setmode, a null setmode is
 * replaced by "1". deleteByCcode combines the others: it reads every row of one set mode, strips a
 * tone code from each row's pipe-separated tonecode, clears that set mode with deleteBySetid and
 * then reinserts the rows that still have codes. query and deleteByCcode log exceptions and do not
 * pass them on, while insert and the delete methods return UserDBUtils results unchanged.
 */
package com.dordatix.rbt.rbtmanager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dordatix.sdk.SDKRuntime;
import com.dordatix.sdk.base.database.UserDBUtils;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RbtSettoneCacheTableDb
{
    private static final String TAG = "RbtSettoneCacheTableDb";

    /**
     * insert
     * 
     * @param settone RbtSettoneCacheModel
     * @return long
     */
    public static long insert(Context context, RbtSettoneCacheModel settone)
    {
        // A null model returns -1 without touching the database. Otherwise the result is whatever
        // UserDBUtils.insert returns.
        if (settone == null)
        {
            Logger.w(TAG, "insert, rbtSettoneCacheModel is null");
            return -1;
        }

        return UserDBUtils.insert(context, RbtSettoneCacheTableInfo.TABLE_NAME, convertModel2CV(settone));
    }

    /**
     * query
     * 
     * @param settype 主被叫
     * @param setmode 当前套餐
     * @return List<RbtSettoneCacheModel>
     */
    public static List<RbtSettoneCacheModel> query(Context context, String settype, String setmode)
    {
        // Created before any check, so callers never get null. The list is empty when settype is
        // null or no row matches.
        List<RbtSettoneCacheModel> rbtSettoneLst = new ArrayList<RbtSettoneCacheModel>();
        if (null == settype)
        {
            Logger.w(TAG, "query, settype is null");
            return rbtSettoneLst;
        }

        Cursor cursor = null;

        try
        {

            StringBuilder selectionStr = new StringBuilder();
            selectionStr.append(RbtSettoneCacheTableInfo.SETTYPE).append("=?")
            			.append(" and ").append(RbtSettoneCacheTableInfo.SETMODE).append("=?");
            String[] selectionArgAry = new String[2];
            selectionArgAry[0] = settype;
            // Example: query(ctx, "x", null) returns rows with settype "x" and setmode "1".
            selectionArgAry[1] = setmode == null ? "1" : setmode;
            
            // A null projection selects all columns, which convertCursor2Model needs because it
            // looks up each column by name.
            cursor = UserDBUtils.query(context, RbtSettoneCacheTableInfo.TABLE_NAME, null, selectionStr.toString(), selectionArgAry, null, null,
                    null);

            // The count check skips the loop on an empty cursor. Rows are read in the order the
            // query returns them, since no sort order is given.
            if (null != cursor && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    rbtSettoneLst.add(convertCursor2Model(cursor));
                    cursor.moveToNext();
                }
            }
        }
        catch (Exception ex)
        {
            // Rows converted before the exception are still in the returned list.
            Logger.w(TAG, "query, Exception occurs.", ex);
        }
        finally
        {
            // Closed in finally, so the cursor is also released when reading fails.
            if (null != cursor)
            {
                cursor.close();
            }
        }

        return rbtSettoneLst;
    }

    /**
     * delete
     * 
     * @param settype 主被叫
     * @param setmode 套餐
     * @return int
     */
    public static int delete(Context context, String settype, String setmode)
    {
        // Removes every row matching both settype and setmode and returns the number of rows
        // deleted.
        Logger.d(TAG, "delete, settype = " + settype + ", setmode = " + setmode);
        StringBuilder selectionStr = new StringBuilder();
        selectionStr.append(RbtSettoneCacheTableInfo.SETTYPE).append("=?")
        				.append(" and ").append(RbtSettoneCacheTableInfo.SETMODE).append("=?");
        String[] selectionArgAry = new String[2];
        selectionArgAry[0] = settype;
        selectionArgAry[1] = setmode == null ? "1" : setmode;
        
        return UserDBUtils.delete(context, RbtSettoneCacheTableInfo.TABLE_NAME, selectionStr.toString(), selectionArgAry);
    }

    /**
     * delete by settype, setmode and timetype
     * 
     * @param settype
     * @param setmode
     * @param timetype
     * @return number of deleted rows
     */
    public static int delete(Context context, String settype, String setmode, String timetype)
    {
        // timetype is compared as a string. The model's int timetype is stored in a text column,
        // so a row inserted with timetype 1 matches the argument "1".
        Logger.d(TAG, "delete, settype = " + settype + ", setmode = " + setmode + ", timetype : " + timetype);
        StringBuilder selectionStr = new StringBuilder();
        selectionStr.append(RbtSettoneCacheTableInfo.SETTYPE).append("=?")
        			.append(" and ").append(RbtSettoneCacheTableInfo.SETMODE).append("=?")
        			.append(" and ").append(RbtSettoneCacheTableInfo.TIMETYPE).append("=?");
        
        String[] selectionArgAry = new String[3];
        selectionArgAry[0] = settype;
        selectionArgAry[1] = setmode == null ? "1" : setmode;
        selectionArgAry[2] = timetype;
        
        return UserDBUtils.delete(context, RbtSettoneCacheTableInfo.TABLE_NAME, selectionStr.toString(), selectionArgAry);
    }

    /**
     * delete rbt by tone code, except rows with timetype 1
     * 
     * @param ccode String
     */
    public static int delete(Context context, String ccode)
    {
        // Matches only rows whose whole tonecode equals ccode. A row holding "A|B" is not removed
        // by "B"; deleteByCcode handles combined codes. Rows with timetype '1' are kept. Rows
        // whose timetype is NULL are also kept, because comparing NULL with != is never true in
        // SQL.
        Logger.d(TAG, "delete, ccode = " + ccode);
        StringBuilder selectionStr = new StringBuilder();
        selectionStr.append(RbtSettoneCacheTableInfo.TONECODE).append("=?").append(" and ")
                .append(RbtSettoneCacheTableInfo.TIMETYPE).append("!= '1'");
        String[] selectionArgAry = {ccode};
        
        return UserDBUtils.delete(context, RbtSettoneCacheTableInfo.TABLE_NAME, selectionStr.toString(), selectionArgAry);
    }

    /**
     * delete
     * 
     * @param setId
     * @param setmode
     * @return number of deleted rows
     */
    public static int deleteBySetid(Context context, String setId, String setmode)
    {
        // With a null setId, the filter uses only setmode, so all rows of that set mode are
        // removed whatever their settype. deleteByCcode depends on this.
        Logger.d(TAG, "delete, setid = " + setId + ", setmode = " + setmode);
        StringBuilder selectionStr = new StringBuilder();
        String[] selectionArgAry;
        
        if (setId == null)
        {
        	selectionStr.append(RbtSettoneCacheTableInfo.SETMODE).append("=?");
        	selectionArgAry = new String[1];
            selectionArgAry[0] = setmode == null ? "1" : setmode;
        }
        else
        {
        	selectionStr.append(RbtSettoneCacheTableInfo.SETID).append("=?")
        				.append(" and ").append(RbtSettoneCacheTableInfo.SETMODE).append("=?");
        	
            selectionArgAry = new String[2];
            selectionArgAry[0] = setId;
            selectionArgAry[1] = setmode == null ? "1" : setmode;
        }
        
        // Returns the number of rows removed.
        return UserDBUtils.delete(context, RbtSettoneCacheTableInfo.TABLE_NAME, selectionStr.toString(), selectionArgAry);
    }

    /**
     * Removes the tone code from the cached settings of the set mode
     * 
     * @param ccode String
     */
    public static void deleteByCcode(Context context, String ccode, String setmode)
    {
        // Removes ccode from the tonecode of every row in the set mode, across all settypes. It
        // returns at once for a null ccode.
        Logger.d(TAG, "delete, cccode = " + ccode + ", setmode = " + setmode);
        if (null == ccode)
        {
            return;
        }

        Cursor cursor = null;
        try
        {
            StringBuilder selectionStr = new StringBuilder();
            // Reads rows of every settype in this set mode, because the delete below clears all of
            // them and only these rows are written back.
            selectionStr.append(RbtSettoneCacheTableInfo.SETMODE).append("=?");
            String[] selectionArgAry = new String[1];
            selectionArgAry[0] = setmode == null ? "1" : setmode;

            cursor = UserDBUtils.query(context, RbtSettoneCacheTableInfo.TABLE_NAME, null, selectionStr.toString(), selectionArgAry, null, null, null);

            // When the set mode has no rows, nothing is deleted or inserted.
            if (null != cursor && cursor.getCount() > 0)
            {
                List<RbtSettoneCacheModel> newRbtSettoneLst = new ArrayList<RbtSettoneCacheModel>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    RbtSettoneCacheModel rbtSettoneCache = convertCursor2Model(cursor);

                    // Examples with tonecode "A|B|C": removing "B" leaves "A|C".
                    // Removing "C" leaves "A|B". A lone "B" becomes "" and the
                    // row is not kept.
                    rbtSettoneCache.tonecode = removeToneCode(rbtSettoneCache.tonecode, ccode);
                    if (!StringUtil.isNullOrEmpty(rbtSettoneCache.tonecode))
                    {
                        newRbtSettoneLst.add(rbtSettoneCache);
                    }
                    cursor.moveToNext();
                }

                // Clears every row of the set mode that was read above. The reinsert
                // must run after this delete, or the rows just written could be removed too.
                // Reinserted rows keep their own settype and setmode.
                RbtSettoneCacheTableDb.deleteBySetid(context, null, setmode);
                for (RbtSettoneCacheModel newRbtSettone : newRbtSettoneLst)
                {
                    // Reinserted rows get new _id values, because convertCursor2Model does not
                    // read _id and convertModel2CV does not write it.
                    insert(context, newRbtSettone);
                }
            }
        }
        catch (Exception ex)
        {
            // The method returns void, so callers get no sign that the update failed.
            Logger.w(TAG, "deleteByCcode, Exception occurs.", ex);
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
    }

    /**
     * Splits tonecode on a literal pipe (escaped because split takes a regex) and keeps every
     * piece that is not exactly ccode, joined by "|". The separator is added only after the first
     * kept piece, so "A|B" minus "A" gives "B" with no leading pipe. Every copy of ccode is
     * dropped, so "B|A|B" minus "B" gives "A".
     */
    private static String removeToneCode(String tonecode, String ccode)
    {
        StringBuilder sb = new StringBuilder();
        for (String code : tonecode.split("\\|"))
        {
            if (!code.equals(ccode))
            {
                if (sb.length() > 0)
                {
                    sb.append("|");
                }
                sb.append(code);
            }
        }
        return sb.toString();
    }

    /**
     * Reads the cursor's current row by column name and does not move the cursor. timetype is read
     * with getInt, which converts the stored text value to an int.
     */
    private static RbtSettoneCacheModel convertCursor2Model(Cursor cursor)
    {
        RbtSettoneCacheModel rsm = new RbtSettoneCacheModel();
        rsm.callernumber = cursor.getString(cursor.getColumnIndex(RbtSettoneCacheTableInfo.CALLERNUMBER));
        rsm.endtime = cursor.getString(cursor.getColumnIndex(RbtSettoneCacheTableInfo.ENDTIME));
        rsm.setid = cursor.getString(cursor.getColumnIndex(RbtSettoneCacheTableInfo.SETID));
        rsm.setmode = cursor.getString(cursor.getColumnIndex(RbtSettoneCacheTableInfo.SETMODE));
        rsm.settype = cursor.getString(cursor.getColumnIndex(RbtSettoneCacheTableInfo.SETTYPE));
        rsm.starttime = cursor.getString(cursor.getColumnIndex(RbtSettoneCacheTableInfo.STARTTIME));
        rsm.timetype = cursor.getInt(cursor.getColumnIndex(RbtSettoneCacheTableInfo.TIMETYPE));
        rsm.tonecode = cursor.getString(cursor.getColumnIndex(RbtSettoneCacheTableInfo.TONECODE));

        return rsm;
    }

    /**
     * _id is left out so that SQLite assigns a new key on each insert.
     */
    private static ContentValues convertModel2CV(RbtSettoneCacheModel rsm)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(RbtSettoneCacheTableInfo.CALLERNUMBER, rsm.callernumber);
        contentValues.put(RbtSettoneCacheTableInfo.ENDTIME, rsm.endtime);
        contentValues.put(RbtSettoneCacheTableInfo.SETID, rsm.setid);
        contentValues.put(RbtSettoneCacheTableInfo.SETMODE, rsm.setmode);
        contentValues.put(RbtSettoneCacheTableInfo.SETTYPE, rsm.settype);
        contentValues.put(RbtSettoneCacheTableInfo.STARTTIME, rsm.starttime);
        contentValues.put(RbtSettoneCacheTableInfo.TIMETYPE, rsm.timetype);
        contentValues.put(RbtSettoneCacheTableInfo.TONECODE, rsm.tonecode);
        return contentValues;
    }
}
