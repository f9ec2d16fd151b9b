/*
 * Holds the last init response in memory, backed by a database table so it can be reloaded. Reads
 * return the in-memory copy when present and otherwise load from the table and keep the result;
 * writes replace the table row; clearing drops memory and empties both the init and config tables.
 */
package com.dordatix.rbt.common.cache;

import com.dordatix.rbt.login.api.model.InitResp;
import com.dordatix.rbt.login.api.model.UpdateInfo;
import com.dordatix.rbt.login.database.ConfigCacheTableDb;
import com.dordatix.rbt.login.database.InitCacheTableDb;
import com.dordatix.sdk.SDKRuntime;
import com.dordatix.sdk.base.cache.MemoryCache;

public class CommonCache extends MemoryCache
{

    private static CommonCache instance = new CommonCache();

    private static InitResp initResp = null;

    public static CommonCache getInstance()
    {
        return instance;
    }

    @Override
    public void clearCache()
    {
        initResp = null;
        ConfigCacheTableDb.delete(SDKRuntime.getContext());
        InitCacheTableDb.delete(SDKRuntime.getContext());
    }

    public void setInitResp(InitResp mInitResp)
    {

        initResp = mInitResp;
        // Deleting before inserting keeps only the newest response in the table.
        InitCacheTableDb.delete(SDKRuntime.getContext());
        InitCacheTableDb.insert(SDKRuntime.getContext(), mInitResp);

    }

    public UpdateInfo getUpdateInfo()
    {
        UpdateInfo updateInfo = null;
        // If memory holds a response without update info, the table is queried again and its
        // result replaces the memory copy.
        if (null != initResp && null != initResp.updateInfo)
        {
            updateInfo = initResp.updateInfo;
        }
        else
        {
            InitResp mInitResp = InitCacheTableDb.query(SDKRuntime.getContext());
            initResp = mInitResp;
            if (null != mInitResp && mInitResp.updateInfo != null)
            {
                updateInfo = mInitResp.updateInfo;
            }
        }
        return updateInfo;
    }

    public InitResp getInitResp()
    {
        if (null != initResp)
        {
            return initResp;
        }
        initResp = InitCacheTableDb.query(SDKRuntime.getContext());
        return initResp;
    }
}
