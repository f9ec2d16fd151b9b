/*
 * Reads and writes key-value string rows in the ConfigCacheTableInfo table through UserDBUtils.
 * Every method is static synchronized on the class, so calls from different threads run one at a
 * time, and exceptions are logged and turned into return values rather than thrown. LoginCache
 * calls delete(context, key) before insert to keep one row per key.
 */
package com.dordatix.rbt.login.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dordatix.sdk.base.database.UserDBUtils;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;

/**
 * 登录缓存数据库操作.
 *
 */
public class ConfigCacheTableDb {
	public static final String TAG = "ConfigCacheTableDb";
	
	 /**
     * 插入方法.
     * @param context 上下文
     * @param key  配置属性数据库的Key
     * @param value 配置属性数据库的值
     * @return long  [成功：插入对应记录的ID，参数为空：-1，异常：0]
     */
    public synchronized static long insert(Context context, String key, String value)
    {
        // Stays 0 when the insert throws, so 0 means failure and -1 means bad arguments.
        long result = 0;
        // A null key or value stores nothing, so LoginCache.setmSid(null) leaves the key deleted
        // rather than stored as null.
        if(key == null || value == null)
        {
        	return -1;
        }
        
        try
        {
            ContentValues values = new ContentValues();
            values.put(ConfigCacheTableInfo.KEY, key);
            values.put(ConfigCacheTableInfo.VALUE, value);
            result = UserDBUtils.insert(context, ConfigCacheTableInfo.LOGIN_CACHE_TABLE, values);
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
        	UserDBUtils.delete(context,ConfigCacheTableInfo.LOGIN_CACHE_TABLE,null,null);
        }
        catch (Exception e)
        {
            Logger.e(TAG, "delete Exception.", e);
        }
        
        // Returns 0 whether or not the delete succeeded.
        return 0;
    }
    
    /**
     * 根据key删除方法.
     * @param context
     * @param key
     * @return int
     */
    public synchronized static int delete(Context context,String key)
    {
    	 int result = 0;
    	//key为空
    	  if (StringUtil.isNullOrEmpty(key))
          {
              return -1;
          }
         
       	//执行删除操作
           try
           { 
           	UserDBUtils.delete(context,ConfigCacheTableInfo.LOGIN_CACHE_TABLE,ConfigCacheTableInfo.KEY +" =?",new String[]{key});
           }
           catch (Exception e)
           {
               Logger.e(TAG, "delete Exception.", e);
           }
           
           // result is never changed, so any non-empty key yields 0, whether the delete succeeded
           // or not.
           return result;
    }
    
    /**
     * 根据key查询值.
     * @param context
     * @param key
     * @return
     */
    public synchronized static String queryByKey(Context context, String key)
    {
        // Stays null when the key is empty, no row matches or the query throws.
        String value = null;

        if (StringUtil.isNullOrEmpty(key))
        {
            return value;
        }

        Cursor cursor = null;
        try
        {
            //查询结果
        	cursor = UserDBUtils.query(context,
        			ConfigCacheTableInfo.LOGIN_CACHE_TABLE,
                    null,
                    ConfigCacheTableInfo.KEY + " =?",
                    new String[] {key },
                    null,
                    null,
                    null);
            
        	// The schema allows duplicate rows for a key; only the first row the cursor gives is
        	// read.
        	if (cursor != null &&cursor.getCount() > 0)
            {
            	cursor.moveToFirst();
            	value= cursor.getString(cursor.getColumnIndex(ConfigCacheTableInfo.VALUE));
            }
        }
        catch (Exception e)
        {
            Logger.e(TAG, "queryByKey, query Exception.", e);
        }
        finally
        {
           // Closed in finally so the cursor is released on success, on an empty result and on an
           // exception alike.
           if (cursor != null)
           {
               cursor.close();
           }
        }
 
        return value;
    }
}
