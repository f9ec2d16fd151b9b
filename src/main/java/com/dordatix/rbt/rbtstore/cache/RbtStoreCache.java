/*
 * Keeps an in-memory, per-type copy of advert update flags in front of the persistent config cache
 * table. The single instance is created when the class loads and registers itself with
 * RBTCacheManager. clearCache empties only the memory map, so the next read reloads from the
 * database. Reads fill the map from the database on a miss, writes go to the database first and
 * then to the map, and every map access is synchronized on the map itself.
 */
package com.dordatix.rbt.rbtstore.cache;

import com.dordatix.rbt.RBTCacheManager;
import com.dordatix.rbt.login.database.ConfigCacheTableDb;
import com.dordatix.sdk.SDKRuntime;
import com.dordatix.sdk.base.cache.MemoryCache;
import com.huawei.ambp.ability.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class RbtStoreCache extends MemoryCache {
    private static final String KEY_ADS_UPDATEFLAG_ALL = "adsupdateflagall";
    private static final String KEY_ADS_UPDATEFLAG_RECOMMEND="adsupdateflagrecommend"; //保存推荐的更新标志的key
    private static final String KEY_ADS_UPDATEFLAG_LIST = "adsupdateflaglist";//保存榜单的更新标志的key
    private static final String KEY_ADS_UPDATEFLAG_SINGER = "adsupdateflagsinger";  //保存歌手的更新标志的key
    private static final String KEY_ADS_UPDATEFLAG_HOME = "adsupdateflaghome";

    private static RbtStoreCache instance = new RbtStoreCache() ;
    /**
     * Static map from the derived key to its flag; every read and write below locks on this map.
     */
    private static Map<String, String> mAdsUpdateFlagMap = new HashMap<String,String>();

    private static final String TAG = "RbtStoreCache";

    public static RbtStoreCache getInstance() {
        return instance;
    }

    private RbtStoreCache() {
        super();
        RBTCacheManager.addMemoryCache(this);
    }

    @Override
    public void clearCache() {
        Logger.d(TAG, "clearCache");
        synchronized (mAdsUpdateFlagMap) {
            mAdsUpdateFlagMap.clear();
        }
    }

    public String getAdsUpdateFlag(String adType) {
        String key = convertAdsTypeToKey(adType);
        String updateFlag;
        synchronized (mAdsUpdateFlagMap) {
            updateFlag = mAdsUpdateFlagMap.get(key);
        }
        // A miss loads from the database outside the lock. If the table has no row, the null that
        // gets stored still reads as a miss, so later calls query the database again.
        if (null == updateFlag) {
            updateFlag = ConfigCacheTableDb.queryByKey(SDKRuntime.getContext(), key);
            synchronized (mAdsUpdateFlagMap) {
                mAdsUpdateFlagMap.put(key, updateFlag);
            }
        }

        return updateFlag;
    }

    public void setAdsUpdateFlag(String adType, String updateFlag) {
        String key = convertAdsTypeToKey(adType);
        // Deleting before inserting leaves a single row for the key in the table; the map is
        // updated only after both database calls return.
        ConfigCacheTableDb.delete(SDKRuntime.getContext(), key);
        ConfigCacheTableDb.insert(SDKRuntime.getContext(), key, updateFlag);
        synchronized (mAdsUpdateFlagMap) {
            mAdsUpdateFlagMap.put(key, updateFlag);
        }
    }

    /**
     * Example: "2" maps to the list key, while null, "5" or any other value falls back to the all
     * key, so unknown types share one flag.
     */
    private String convertAdsTypeToKey(String adsType) {
        if (null == adsType){
            return KEY_ADS_UPDATEFLAG_ALL;
        }
        if ("1".equals(adsType)){
            return KEY_ADS_UPDATEFLAG_RECOMMEND;
        }
        if ("2".equals(adsType)){
            return KEY_ADS_UPDATEFLAG_LIST;
        }
        if ("3".equals(adsType)){
            return KEY_ADS_UPDATEFLAG_SINGER;
        }
        if ("4".equals(adsType)){
            return KEY_ADS_UPDATEFLAG_HOME;
        }

        return KEY_ADS_UPDATEFLAG_ALL;
    }

}
