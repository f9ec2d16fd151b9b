package com.huawei.tep.component.image;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/**
 * Bitmaps kept in memory by key, the least recently used dropped first beyond a size in bytes.
 */
public class MemoryCache extends LruMemoryCache {

    /**
     * The cache the image descriptions share: an eighth of the memory the application may use.
     */
    public static final MemoryCache DEFAULT_CACHE = new MemoryCache(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));

    /**
     * @param maxSize the most bytes of bitmaps kept
     */
    public MemoryCache(int maxSize) {
        super(maxSize);
    }
}
