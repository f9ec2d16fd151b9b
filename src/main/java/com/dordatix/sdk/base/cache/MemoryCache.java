package com.dordatix.sdk.base.cache;

/**
 * Holds no state itself; each subclass decides what clearCache empties.
 */
public abstract class MemoryCache {

    /**
     * Method to clear the cache
     */
    public abstract void clearCache();
}
