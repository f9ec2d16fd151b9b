/*
 * Stores play-history entries as rows of PlayHistoryCacheTableInfo through UserDBUtils, converting
 * each RbtPlayInfo to ContentValues on the way in and from a Cursor row on the way out. Inserting
 * requires a non-empty primary key. Querying returns at most 200 entries, and when more rows exist
 * it rewrites the table so that only those 200 remain. The table can be cleared whole or one row
 * at a time by primary key. Conversion works by column name, so the column order in the create
 * statement does not matter here.
 */
package com.quaronia.mtn.logic.player.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dordatix.sdk.base.database.UserDBUtils;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.quaronia.mtn.logic.player.RbtPlayInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryCacheTableDb
{
    public static final String TAG = "PlayHistoryCacheTableDb";

    /**
     * insert播放信息
     * @param rbtPlayInfo 播放信息
     * @return 插入结果，无效信息返回-1
     */
    public static long insert(Context context, RbtPlayInfo rbtPlayInfo)
    {
        Logger.d(TAG, "insert, rbtPlayInfo = " + rbtPlayInfo);
        // Entries without a primary key are never written, and -1 signals that nothing was
        // inserted.
        if(null == rbtPlayInfo || StringUtil.isNullOrEmpty(rbtPlayInfo.getPrimaryKey()))
        {
            return -1;
        }

        return UserDBUtils.insert(context, PlayHistoryCacheTableInfo.TABLE_NAME, convertModelToCV(rbtPlayInfo));
    }

    /**
     * query查询播放历史列表，超过200条时只保留前200条
     * @param context 上下文
     * @return 播放历史列表
     */
    public static List<RbtPlayInfo> query(Context context)
    {
        Logger.d(TAG, "query");
        Cursor cursor = null;
        List<RbtPlayInfo> rbtPlayInfoLst = new ArrayList<RbtPlayInfo>();
        
        try{
            // All null arguments select every column and row with no ordering, so "first 200"
            // means the first 200 in the order SQLite returns them.
            cursor = UserDBUtils.query(context, PlayHistoryCacheTableInfo.TABLE_NAME, null, null, null, null, null, null);
            if((null != cursor) && (cursor.getCount() > 0))
            {
                int total = cursor.getCount();
                cursor.moveToFirst();
                // The cap is applied while reading: for example, with 250 rows the loop stops
                // after 200, leaving the remaining 50 unread.
                for(int i = 0; !cursor.isAfterLast() && i < 200; i++)
                {
                    RbtPlayInfo info = convertCursor2Model(cursor);
                    rbtPlayInfoLst.add(info);
                    cursor.moveToNext();
                }
                
                // Trimming is done by clearing the whole table and re-inserting the 200 entries
                // just read. With 250 rows, 50 are lost from the table, and the returned list
                // matches the table afterwards. Re-inserting goes through insert, so it applies
                // the same primary-key check.
                if(total > 200)
                {
                    Logger.d(TAG, "query, total = " + total);
                    delete(context);
                    
                    for(RbtPlayInfo info : rbtPlayInfoLst)
                    {
                        insert(context, info);
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Any failure is logged and swallowed, so the caller gets whatever was collected
            // before the failure, possibly an empty list.
            Logger.w(TAG, "query, Exception occurs.", e);
        }
        finally{
            // The cursor is closed on every path, including after an exception.
            if(cursor != null)
            {
                cursor.close();
            }
        }
        
        return rbtPlayInfoLst;
    }

    /**
     * 删除所有数据
     * @param context 上下文
     */
    public static int delete(Context context)
    {
        Logger.d(TAG, "delete");
        // Null selection and arguments delete every row; the return value is the count from
        // UserDBUtils.
        return UserDBUtils.delete(context, PlayHistoryCacheTableInfo.TABLE_NAME, null, null);
    }

    /**
     * 删除一条数据
     * @param context 上下文
     */
    public static int delete(Context context, String key)
    {
        Logger.d(TAG, "delete, key = " + key);
        // A null or empty key returns -1 without touching the table, so a blank key never becomes
        // a match-everything delete.
        if(StringUtil.isNullOrEmpty(key))
        {
            return -1;
        }
        
        // The key is bound as a "?" argument rather than concatenated into the selection.
        StringBuilder selectionStrBld = new StringBuilder();
        selectionStrBld.append(PlayHistoryCacheTableInfo.PRIMARYKEY).append("=?");
        String[] selectionArgAry = new String[]{key};
        
        return UserDBUtils.delete(context, PlayHistoryCacheTableInfo.TABLE_NAME, selectionStrBld.toString(), selectionArgAry);
    }
    
    /**
     * Each column is located by name with getColumnIndex. isLocal is stored as text and parsed
     * with Boolean.valueOf, which gives true only for "true" in any letter case; any other value,
     * including null, gives false.
     */
    private static RbtPlayInfo convertCursor2Model(Cursor cursor)
    {
        String bool = null;
        RbtPlayInfo playInfo = new RbtPlayInfo();
        
        bool = cursor.getString(cursor.getColumnIndex(PlayHistoryCacheTableInfo.ISLOCAL));
        playInfo.setIsLocal(Boolean.valueOf(bool).booleanValue());
        playInfo.setLocalPath(cursor.getString(cursor.getColumnIndex(PlayHistoryCacheTableInfo.LOCALPATH)));
        playInfo.setLycPath(cursor.getString(cursor.getColumnIndex(PlayHistoryCacheTableInfo.LYCPATH)));
        playInfo.setLycUrl(cursor.getString(cursor.getColumnIndex(PlayHistoryCacheTableInfo.LYCURL)));
        playInfo.setName(cursor.getString(cursor.getColumnIndex(PlayHistoryCacheTableInfo.NAME)));
        playInfo.setPhotoUrl(cursor.getString(cursor.getColumnIndex(PlayHistoryCacheTableInfo.PHOTOURL)));
        playInfo.setPrice(cursor.getString(cursor.getColumnIndex(PlayHistoryCacheTableInfo.PRICE)));
        playInfo.setPrimaryKey(cursor.getString(cursor.getColumnIndex(PlayHistoryCacheTableInfo.PRIMARYKEY)));
        playInfo.setProvider(cursor.getString(cursor.getColumnIndex(PlayHistoryCacheTableInfo.PROVIDER)));
        playInfo.setRemoteUrl(cursor.getString(cursor.getColumnIndex(PlayHistoryCacheTableInfo.REMOTEURL)));
        playInfo.setShortcode(cursor.getString(cursor.getColumnIndex(PlayHistoryCacheTableInfo.SHORTCODE)));
        playInfo.setSinger(cursor.getString(cursor.getColumnIndex(PlayHistoryCacheTableInfo.SINGER)));
        playInfo.setValid(cursor.getString(cursor.getColumnIndex(PlayHistoryCacheTableInfo.VALID)));
        playInfo.setAverageStar(cursor.getString(cursor.getColumnIndex(PlayHistoryCacheTableInfo.TONEGRADE)));
        
        return playInfo;
    }
    
    /**
     * This is the inverse of convertCursor2Model. isLocal is written as "true" or "false" through
     * String.valueOf, which Boolean.valueOf reads back. The averageStar value goes into the
     * toneGrade column.
     */
    private static ContentValues convertModelToCV(RbtPlayInfo rbtPlayInfo)
    {
        ContentValues contentValues = new ContentValues();
        
        contentValues.put(PlayHistoryCacheTableInfo.ISLOCAL, String.valueOf(rbtPlayInfo.isLocalMusic()));
        contentValues.put(PlayHistoryCacheTableInfo.LOCALPATH, rbtPlayInfo.getLocalPath());
        contentValues.put(PlayHistoryCacheTableInfo.LYCPATH, rbtPlayInfo.getLycPath());
        contentValues.put(PlayHistoryCacheTableInfo.LYCURL, rbtPlayInfo.getLycUrl());
        contentValues.put(PlayHistoryCacheTableInfo.NAME, rbtPlayInfo.getName());
        contentValues.put(PlayHistoryCacheTableInfo.PHOTOURL, rbtPlayInfo.getPhotoUrl());
        contentValues.put(PlayHistoryCacheTableInfo.PRICE, rbtPlayInfo.getPrice());
        contentValues.put(PlayHistoryCacheTableInfo.PRIMARYKEY, rbtPlayInfo.getPrimaryKey());
        contentValues.put(PlayHistoryCacheTableInfo.PROVIDER, rbtPlayInfo.getProvider());
        contentValues.put(PlayHistoryCacheTableInfo.REMOTEURL, rbtPlayInfo.getRemoteUrl());
        contentValues.put(PlayHistoryCacheTableInfo.SHORTCODE, rbtPlayInfo.getShortcode());
        contentValues.put(PlayHistoryCacheTableInfo.SINGER, rbtPlayInfo.getSinger());
        contentValues.put(PlayHistoryCacheTableInfo.VALID, rbtPlayInfo.getValid());
        contentValues.put(PlayHistoryCacheTableInfo.TONEGRADE, rbtPlayInfo.getAverageStar());
        
        return contentValues;
    }
}
