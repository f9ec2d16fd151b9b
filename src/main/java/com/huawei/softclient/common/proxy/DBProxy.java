/*
 * Base for table access objects that send inserts, deletes and queries to the shared SQLite facade
 * and keep per-table bookkeeping in SharedPreferences. createTableIfNotExists uses a per-table
 * creation timestamp to decide whether to run the subclass's create SQL. It then compares one
 * stored schema version, shared by all tables, against mDbVersion to decide whether to apply the
 * DownloadItem column upgrade. Subclasses supply the table name, the primary key name, the create
 * statement and the remaining query, update and delete overloads declared by IDAO.
 */
package com.huawei.softclient.common.proxy;

import android.content.SharedPreferences;

import com.huawei.ambp.ability.log.Logger;
import com.huawei.softclient.common.database.SQLObject;
import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;
import com.huawei.softclient.common.global.Context;
import com.huawei.softclient.common.proxy.interfaces.IDAO;

import java.util.Date;
import java.util.List;

public abstract class DBProxy<T> implements IDAO<T>
{
	private static final String TAG = "DBProxy";
	/**
	 * Fetched once in the constructor; every database call of the instance goes through it.
	 */
	protected SqliteDatabaseFacade mDBFacade;
	protected static final int TRUE_FLAG = 1;
	protected static final int FALSE_FLAG = 0;
	/**
	 * Schema version the code expects; createTableIfNotExists writes it back as the stored version
	 * after any upgrade.
	 */
	protected static int mDbVersion = 1;
	
	/**
	 * 表时间缀戳存储键名
	 */
	public final static String TIMESTAMPS_KEY = "LocalCacheTimeStamp";
	public final static String DB_VERSION_KEY = "LocalCacheDbVersion";
	
	public final static String AND_OPERATOR = " and ";

	public DBProxy(String pTableName)
	{
		mDBFacade = Context.getInstance().getDatabaseFacade();
	}
	
	/**
	 * 创建表；
	 */
	public final void createTableIfNotExists()
	{
		// A timestamp of 0 means none was ever recorded for this table name, so the create SQL
		// runs once and the new stamp then marks the table as created.
		if (getTimeStamp() == 0)
		{
			mDBFacade.execSQL(getCreateTableSQL());
			updateTimeStamp();
		}
		
		// The stored version is one value shared by every table and defaults to 0 when absent.
		// With mDbVersion 1, the DownloadItem upgrade runs on the first call that finds 0, and
		// writing 1 below makes later calls from any subclass skip it.
		if (getDbVersion() < mDbVersion)
		{
		    upgradeVersion1Table();
		}
		updateDbVersion(mDbVersion);
	}
	
	@Override
    public long add(T data) {
        
        // A null row is logged and reported as -1 without touching the database.
        if(null == data) {
            Logger.w(TAG, "add data is null");
            return -1;
        }
        
        Logger.i(TAG, "add:" + data.toString());
        
        return mDBFacade.insert(data);
    }

    /**
     * 升级版本1的表：为DownloadItem表增加lastUseTime字段
     */
    private void upgradeVersion1Table()
	{
        final String STRING_TYPE = " TEXT ";
        final String LASTUSETIME_VALUE = "lastUseTime";
            
        // Adds the lastUseTime column as TEXT; the statement has no bind arguments.
        SQLObject fieldSql = new SQLObject("ALTER TABLE DownloadItem add COLUMN " + LASTUSETIME_VALUE + STRING_TYPE, null);
        SQLObject[] arrayModifyname = { fieldSql };
        mDBFacade.execSQL(arrayModifyname);
    }
    
    @Override
    public List<T> list(T data) {
        // Delegates with no where clause, no ordering and no parameters.
        return list(data, null, null, null);
    }

    @Override
    public List<T> list(T data, String whereCondition, String[] whereConditionParams) {
        return list(data, whereCondition, null, whereConditionParams);
    }

    @Override
    public boolean update(T data) {
        return update(data, null, null);
    }

    @Override
    public long[] add(T[] data) {
        
        // Unlike the single-row add, a null array yields null rather than -1.
        if(null == data) {
            Logger.w(TAG, "add data is null");
            return null;
        }
        return mDBFacade.insert(data);
    }

    @Override
    public int deleteAll() {
        
        return mDBFacade.delete(getTableName(), "", null);
    }

	/**
	 * 按照Key值（主键）删除一行
	 * @param key
	 * @return
	 */
	public final boolean delete(String key)
	{
		// Matches on the subclass primary key through a bound parameter and returns true when at
		// least one row was removed.
		return mDBFacade.delete(getTableName(), getPKName() + "=?", new String[] { key }) > 0;
	}
	
	/**
	 * 按语言删除记录
	 * @param language
	 * @return
	 */
	public int deleteAll(String language) {
	    // Expects the table to have a language column; returns the row count reported by the
	    // facade.
	    return mDBFacade.delete(getTableName(), "language=?", new String[] { language});
	}

	/**
	 * 获取创建表的SQL
	 * @return SQL 语句
	 */
	protected abstract String getCreateTableSQL();
	
	 /**
     * 获取主键名
     * @return
     */
    protected abstract String getPKName();
    
    /**
     * 获取表名
     * @return 表名
     */
    protected abstract String getTableName();
	
	/**
	 * 更新time stamp
	 */
	protected void updateTimeStamp()
	{
		SharedPreferences sharedPreferences = Context.getInstance().getApplication().getSharedPreferences(TIMESTAMPS_KEY, Context.getInstance().getApplication().MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Keyed by table name, the value is the current time in milliseconds, which is never 0, so
		// getTimeStamp treats the table as created from then on.
		editor.putLong(getTableName(), new Date().getTime());
		editor.commit();
	}
	
	/**
     * 获取time stamp
     */
    public long getTimeStamp() {
        SharedPreferences sharedPreferences = Context.getInstance().getApplication().getSharedPreferences(TIMESTAMPS_KEY,  Context.getInstance().getApplication().MODE_PRIVATE);
        if (sharedPreferences != null) {
            return sharedPreferences.getLong(getTableName(), 0L);
        }
        return 0;
    }
    
    /**
     * 获取Db Version
     */
    public long getDbVersion()
	{
		SharedPreferences sharedPreferences = Context.getInstance().getApplication().getSharedPreferences(DB_VERSION_KEY, Context.getInstance().getApplication().MODE_PRIVATE);
		
		if (sharedPreferences != null)
		{
			// Unlike the timestamps, the version is a single value under a fixed key, not one per
			// table.
			return sharedPreferences.getInt(DB_VERSION_KEY, 0);
		}
		return 0;
	}
	
    /**
     * 更新Db Version
     */
    protected void updateDbVersion(int curVersion)
	{
		SharedPreferences sharedPreferences = Context.getInstance().getApplication().getSharedPreferences(DB_VERSION_KEY, Context.getInstance().getApplication().MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(DB_VERSION_KEY, curVersion);
		editor.commit();
	}
}
