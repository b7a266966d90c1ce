package com.global.seller.center.middleware.storage.cache;

import com.global.seller.center.middleware.storage.cache.disk.DiskCache;
import com.global.seller.center.middleware.storage.cache.memory.MemoryCache;

/**
 * A memory cache and a disk cache with the lifetime (ms) of their entries; a cache with no lifetime
 * (<= 0) is not used.
 */
public class BaseCacheManager<K, V> {
    public MemoryCache<K, V> memoryCache;
    public long memoryExpireTime;
    public DiskCache<K, V> diskCache;
    public long diskExpireTime;

    public BaseCacheManager(MemoryCache<K, V> memoryCache, long memoryExpireTime, DiskCache<K, V> diskCache,
                            long diskExpireTime) {
        this.memoryCache = memoryCache;
        this.memoryExpireTime = memoryExpireTime;
        this.diskCache = diskCache;
        this.diskExpireTime = diskExpireTime;
    }

    /** Drops the entry from both caches. */
    public void remove(K key) {
        // Either cache may be absent; remove touches only the ones present. A key missing from one
        // or both caches is not an error.
        if (memoryCache != null) {
            memoryCache.remove(key);
        }
        if (diskCache != null) {
            diskCache.remove(key);
        }
    }
}
