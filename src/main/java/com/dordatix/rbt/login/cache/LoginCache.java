/*
 * Keeps the session id and phone number in static fields backed by the key-value table of
 * ConfigCacheTableDb, so they survive restarts, plus a version string held only in memory. Setters
 * write both the field and the table, and getters reload from the table when the field is null or
 * empty. clearCache empties both fields and wipes the ConfigCacheTableDb and InitCacheTableDb
 * tables.
 */
package com.dordatix.rbt.login.cache;

import com.dordatix.rbt.RBTCacheManager;
import com.dordatix.rbt.login.database.ConfigCacheTableDb;
import com.dordatix.rbt.login.database.InitCacheTableDb;
import com.dordatix.sdk.SDKRuntime;
import com.dordatix.sdk.base.cache.MemoryCache;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;

/**
 * td会话缓存。 这里要用单例模式
 * [SID /PHONE缓存]
 *
 */
public class LoginCache extends MemoryCache
{
    /**
     * 日志标签
     */
    private static final String TAG = "LoginCache";

    /**
     * SID 关键字.
     * 　　服务器登录验证Key
     */
    private static final String SID = "sid";

    private static final String PHONE = "phone";

    /**
     * Static, so every holder of the instance sees the same value; it starts empty, so the first
     * getter call reads from the table.
     */
    private static String mPhoneNumber = "";
    private static String mSid = "";

    /**
     *唯一实例.
     */
    private static LoginCache instance = new LoginCache();

    /**
     * Never persisted and left untouched by clearCache.
     */
    private String mVersion = "";

    /**
     * 内部私有构造器.
     * 一般在登录的时候创建实例后方便内存中的获取
     */
    private LoginCache()
    {
        //注册缓存清除通知
        RBTCacheManager.addMemoryCache(this);
    }

    /**
     * 获取单实例.
     * @return LoginCache 当前缓存实例
     */
    public static LoginCache getInstance()
    {
        return instance;
    }

    /**
     * 清楚缓存.
     */
    @Override
    public void clearCache()
    {
        mSid = null;
        mPhoneNumber = null;
        // After this, a getter finds the field null, queries the emptied table and returns null.
        ConfigCacheTableDb.delete(SDKRuntime.getContext());
        InitCacheTableDb.delete(SDKRuntime.getContext());
    }

    /**
     * 获取手机号.
     * @return String 手机号码
     */
    public String getPhoneNumber()
    {
        if (StringUtil.isNullOrEmpty(mPhoneNumber))
        {
        	Logger.i(TAG,"mPhoneNumber isNullOrEmpty");
            mPhoneNumber = ConfigCacheTableDb.queryByKey(SDKRuntime.getContext(), PHONE);
        }
        Logger.i(TAG,"mPhoneNumber = " + mPhoneNumber);
        return mPhoneNumber;
    }

    /**
     * 设置手机.
     * @param phoneNumber 手机号码
     */
    public void setPhoneNumber(String phoneNumber)
    {
        mPhoneNumber = phoneNumber;
        // Deleting before inserting keeps one row per key, since the key column is not unique;
        // with a null number the insert is skipped and the key is simply removed.
        ConfigCacheTableDb.delete(SDKRuntime.getContext(), PHONE);
        ConfigCacheTableDb.insert(SDKRuntime.getContext(), PHONE, phoneNumber);
    }

    /**
     * 获取SID号.
     * @return String mSid
     */
    public String getmSid()
    {
        if (StringUtil.isNullOrEmpty(mSid))
        {
        	Logger.i(TAG,"mSid isNullOrEmpty");
            // A missing row leaves mSid null, so each later call queries again until setmSid
            // stores a value.
            mSid = ConfigCacheTableDb.queryByKey(SDKRuntime.getContext(), SID);
        }
        // 会话标识不写入日志
        Logger.i(TAG,"mSid loaded = " + !StringUtil.isNullOrEmpty(mSid));
        return mSid;
    }

    /**
     * 设置SID号.
     * @param sid 服务器发送的Key
     */
    public void setmSid(String sid)
    {
        mSid = sid;
        ConfigCacheTableDb.delete(SDKRuntime.getContext(), SID);
        ConfigCacheTableDb.insert(SDKRuntime.getContext(), SID, sid);
    }

    /**
     * 获取版本号.
     * @return String mVersion
     */
    public String getmVersion()
    {
        return mVersion;
    }

    /**
     * 设置版本号.
     * @param mVersion
     */
    public void setmVersion(String mVersion)
    {
        this.mVersion = mVersion;
    }

}
