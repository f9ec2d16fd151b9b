/*
 * Caches an InitResp as a row of InitCacheTable and rebuilds it. insert flattens the nested
 * UpdateInfo and most string fields into columns, query reads the first row back through
 * parserInit, and delete clears the table. All public methods are static synchronized on the class
 * and log exceptions instead of throwing them. insert never removes older rows, so keeping a
 * single cached reply relies on delete running before insert.
 */
package com.dordatix.rbt.login.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dordatix.rbt.login.api.model.InitResp;
import com.dordatix.rbt.login.api.model.UpdateInfo;
import com.dordatix.sdk.base.database.UserDBUtils;
import com.huawei.ambp.ability.log.Logger;

/**
 * 初始化化数据库操作.
 *
 */
public class InitCacheTableDb {
	
	public static final String TAG = "InitCacheTableDb";
	 /**
     * 插入方法.
     * @param context 上下文
     * @param initResp 初始化返回内容
     * @return long  [成功：插入对应记录的ID，参数为空：-1，异常：0]
     */
    public synchronized static long insert(Context context, InitResp initResp)
    {
    	// 0 is returned when the insert throws, and -1 only for a null reply.
    	long result = 0;  
        if (null == initResp) {
			return -1;
		}
        
        try
        {
            ContentValues values = new ContentValues();
            
            // Without updateinfo these four columns are left out of the row and are stored as
            // null.
            if (null != initResp.updateInfo) {
            	//Update字段
                values.put(InitCacheTableInfo.TYPE, initResp.updateInfo.type);
                values.put(InitCacheTableInfo.VERSION, initResp.updateInfo.verion);
                values.put(InitCacheTableInfo.URL, initResp.updateInfo.url);
                values.put(InitCacheTableInfo.INFO, initResp.updateInfo.info);
			}
            //初始化相关字段
            values.put(InitCacheTableInfo.TERM, initResp.term);
            values.put(InitCacheTableInfo.APP_TERM, initResp.appterm);
            values.put(InitCacheTableInfo.RBT_TERM, initResp.rbtterm);
            values.put(InitCacheTableInfo.SMS_SENDER, initResp.smssender);
            values.put(InitCacheTableInfo.RBT_DESCRIPTION, initResp.rbtdescription);
            values.put(InitCacheTableInfo.MUSIC_SHARETEMPLATE, initResp.musicsharetemplate);
            values.put(InitCacheTableInfo.ALBUM_SHARETEMPLATE, initResp.albumsharetemplate);
            values.put(InitCacheTableInfo.SINGER_SHARETEMPLATE, initResp.singersharetemplate);
            values.put(InitCacheTableInfo.EXCLUSIVE_ALBUMID, initResp.exclusivealbumid);
            values.put(InitCacheTableInfo.SHARE_RBTTEXT, initResp.sharerbttext);
            values.put(InitCacheTableInfo.RBT_WAPURL, initResp.rbtwapurl);
            values.put(InitCacheTableInfo.SHARE_CLIENTTEXT, initResp.shareclienttext);
            values.put(InitCacheTableInfo.TUTORIAL, initResp.tutorial);
            // Only the fields put above reach the table: resultCode, the ringbackshow fields and
            // the twitter and fb texts come back null or 0 from query.
            result = UserDBUtils.insert(context, InitCacheTableInfo.INIT_CACHE_TABLE, values);
        }
        catch (Exception e)
        {
            Logger.e(TAG, "insert Exception ", e);
        }
        return result;
    }
    /**
     * 删除方法.
     * @param context
     * @return int
     */
    public synchronized static int delete(Context context)
    {
    	//执行删除操作
        try
        {
        	UserDBUtils.delete(context,InitCacheTableInfo.INIT_CACHE_TABLE,null,null);
        }
        catch (Exception e)
        {
            Logger.e(TAG, "delete Exception.", e);
        }
        
        // Returns 0 whatever happens, so a failure shows only in the log.
        return 0;
    }
   
    
    /**
     * 查询缓存的初始化数据.
     * @param context
     * @return
     */
    public synchronized  static InitResp query(Context context)
    {
    	InitResp initResp = null;

        Cursor cursor = null;
        try
        {
        	// No selection and no ordering: every row is fetched and only the first is used.
        	cursor = UserDBUtils.query(
        			context,
        			InitCacheTableInfo.INIT_CACHE_TABLE,
        			null,
        			null,
        			null,
        			null,
                    null,
                    null);
        	
            if (cursor != null &&cursor.getCount() > 0)
            {
            	cursor.moveToFirst();
				// parserInit runs only after the count check, so the cursor sits on a real row.
				initResp = parserInit(cursor);
            }
        }
        catch (Exception e)
        {
            Logger.e(TAG, "query, query Exception.", e);
        }
        finally
        {
           if (cursor != null)
           {
               cursor.close();
           }
        }
 
        // Null when the table is empty or the query throws; callers must treat null as no cached
        // reply.
        return initResp;
    }
    
    /**
     * Maps the current cursor row into a new InitResp; the caller must first move the cursor to a
     * valid row.
     */
    private static InitResp parserInit(Cursor cursor) {

    	InitResp initResp = new InitResp();
    	// An UpdateInfo is always attached, even when the row was stored without one, so a cached
    	// reply never has a null updateInfo; its string fields then read back null.
    	UpdateInfo uinfo = new UpdateInfo();
    	// Column names here must match the ones used in insert and in the create statement of
    	// InitCacheTableInfo.
    	uinfo.type = cursor.getInt(cursor.getColumnIndex(InitCacheTableInfo.TYPE));
    	uinfo.verion = cursor.getString(cursor.getColumnIndex(InitCacheTableInfo.VERSION));
    	uinfo.url  = cursor.getString(cursor.getColumnIndex(InitCacheTableInfo.URL));
    	uinfo.info  = cursor.getString(cursor.getColumnIndex(InitCacheTableInfo.INFO));
    	initResp.updateInfo = uinfo;
    	
    	initResp.term = cursor.getString(cursor.getColumnIndex(InitCacheTableInfo.TERM));
    	initResp.appterm = cursor.getString(cursor.getColumnIndex(InitCacheTableInfo.APP_TERM));
    	initResp.rbtterm = cursor.getString(cursor.getColumnIndex(InitCacheTableInfo.RBT_TERM));
    	initResp.smssender = cursor.getString(cursor.getColumnIndex(InitCacheTableInfo.SMS_SENDER));
    	initResp.rbtdescription = cursor.getString(cursor.getColumnIndex(InitCacheTableInfo.RBT_DESCRIPTION));
    	initResp.musicsharetemplate = cursor.getString(cursor.getColumnIndex(InitCacheTableInfo.MUSIC_SHARETEMPLATE));
    	
    	initResp.albumsharetemplate = cursor.getString(cursor.getColumnIndex(InitCacheTableInfo.ALBUM_SHARETEMPLATE));
    	initResp.singersharetemplate = cursor.getString(cursor.getColumnIndex(InitCacheTableInfo.SINGER_SHARETEMPLATE));
    	initResp.exclusivealbumid = cursor.getString(cursor.getColumnIndex(InitCacheTableInfo.EXCLUSIVE_ALBUMID));
    	initResp.sharerbttext = cursor.getString(cursor.getColumnIndex(InitCacheTableInfo.SHARE_RBTTEXT));
    	initResp.rbtwapurl = cursor.getString(cursor.getColumnIndex(InitCacheTableInfo.RBT_WAPURL));
    	
    	initResp.shareclienttext = cursor.getString(cursor.getColumnIndex(InitCacheTableInfo.SHARE_CLIENTTEXT));
    	
    	initResp.tutorial = cursor.getString(cursor.getColumnIndex(InitCacheTableInfo.TUTORIAL));
		
		return initResp;
	}
}
