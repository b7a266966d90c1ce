/*
 * Empties both layers of LazadaStringCacheManager's string cache: the in-memory LRU map and the
 * files in the disk cache's directory.
 */
package app.kit.shared.core.middleware.data.cleanup;

import com.global.seller.center.middleware.storage.cache.LazadaStringCacheManager;
import com.global.seller.center.middleware.storage.cache.memory.LruMemoryCache;

import java.io.File;

/**
 * Drops the data kept for the signed-in account (the cached network answers), before another
 * account takes over.
 */
public class DataCleaner {

    public static void clear() {
        LazadaStringCacheManager cacheManager = LazadaStringCacheManager.getInstance();
        // A memory cache of any other type is left as it is.
        if (cacheManager.memoryCache instanceof LruMemoryCache) {
            LruMemoryCache<?, ?> memoryCache = (LruMemoryCache<?, ?>) cacheManager.memoryCache;
            // Holds the cache object's monitor while clearing its map directly, so the clear does
            // not interleave with other code that synchronizes on the same cache.
            synchronized (memoryCache) {
                memoryCache.map.clear();
            }
        }
        if (cacheManager.diskCache != null && cacheManager.diskCache.dir != null) {
            File[] files = cacheManager.diskCache.dir.listFiles();
            // listFiles answers null when the directory does not exist or cannot be read.
            if (files != null) {
                for (File file : files) {
                    // The result of delete is not checked, and File.delete removes a directory
                    // only when it is empty.
                    file.delete();
                }
            }
        }
    }
}
