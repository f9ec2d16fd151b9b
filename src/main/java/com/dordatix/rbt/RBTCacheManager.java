/*
 * Keeps a process-wide registry of MemoryCache instances so that one call can clear every
 * registered cache. Registration ignores null and duplicates, removal ignores null and unknown
 * entries, and all access to the list synchronizes on the list itself.
 */
package com.dordatix.rbt;

import com.dordatix.sdk.base.cache.MemoryCache;

import java.util.ArrayList;
import java.util.List;

/**
 * cache manager<br>
 * <br>
 */
public class RBTCacheManager {

    private static List<MemoryCache> rbtCacheList = new ArrayList<MemoryCache>();

    /**
     * Add a cache instance<br>
     * <br>
     * @param cache
     */
    public static void addMemoryCache(MemoryCache cache)
    {
        synchronized (rbtCacheList)
        {
            if(null != cache && !rbtCacheList.contains(cache))
            {
                rbtCacheList.add(cache);
            }
        }
    }
    
    /**
     * Remove a cache Instance<br>
     * <br>
     * @param cache
     */
    public static void removeMemoryCache(MemoryCache cache)
    {
        synchronized (rbtCacheList)
        {
            if(null != cache && rbtCacheList.contains(cache))
            {
                rbtCacheList.remove(cache);
            }
        }
    }
    
    /**
     * Clear all caches<br>
     * <br>
     */
    public static void clearCache()
    {
        if (null != rbtCacheList)
        {
            synchronized (rbtCacheList)
            {
                // Clearing runs under the lock, so adds or removes from other threads wait until
                // every registered cache has been cleared.
                for (MemoryCache cache : rbtCacheList)
                {
                    cache.clearCache();
                }
            }
        }
    }
}
