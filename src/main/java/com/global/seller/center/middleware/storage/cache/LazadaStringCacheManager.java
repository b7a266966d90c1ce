/*
 * Provides a two-tier cache keyed by strings: an in-memory LRU tier answered on the caller's
 * thread and a disk tier touched only from TaskExecutor tasks. Reads check memory first. On a
 * miss, the asynchronous getters load from disk in the background, copy the result into memory and
 * deliver it to the main thread through mainHandler. Writes go to memory at once and to disk in a
 * background task, so a value can be read from memory before its disk write finishes. The
 * read-write lock lets disk reads run together while each disk write runs alone.
 */
package com.global.seller.center.middleware.storage.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.global.seller.center.middleware.storage.cache.memory.LruMemoryCache;
import com.global.seller.center.middleware.thread.TaskExecutor;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LazadaStringCacheManager extends BaseCacheManager<String, Object> {
    public static final String TAG = "LazadaStringCacheManager";
    /**
     * Entry limit handed to the LRU memory tier.
     */
    public static final int MAX_MEMORY_ENTRIES = 64;
    /**
     * Evaluates to 104857600 and is given to the disk tier as its size.
     */
    public static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;
    public static final int DISK_APP_VERSION = 202;

    /**
     * Bound to the main looper in the constructor, so every callback for a disk-loaded value runs
     * on the main thread.
     */
    public Handler mainHandler;
    /**
     * Shared by all disk tasks of this instance; it does not guard the memory tier.
     */
    public final ReentrantReadWriteLock rwLock;

    public interface CacheCallback {
        /**
         * Called on the caller's thread for a memory hit and on the main thread for a value loaded
         * from disk.
         */
        void onCache(Object cache);
    }

    public LazadaStringCacheManager() {
        super(new LruMemoryCache<>(MAX_MEMORY_ENTRIES), Integer.MAX_VALUE, new com.global.seller.center.middleware.storage.cache.disk.DiskCache<>(DISK_CACHE_SIZE, "diskcache", true, DISK_APP_VERSION), Integer.MAX_VALUE);
        mainHandler = new Handler(Looper.getMainLooper());
        rwLock = new ReentrantReadWriteLock();
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first initialized, which the JVM does
     * once and thread-safely on the first getInstance call.
     */
    public static class InstanceHolder {
        public static final LazadaStringCacheManager INSTANCE = new LazadaStringCacheManager();

        public static LazadaStringCacheManager getInstance() {
            return INSTANCE;
        }
    }

    public static LazadaStringCacheManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Memory-only lookup: the disk tier is never consulted, so an entry held only on disk returns
     * null here and has to be reached through getAsync.
     */
    public Object get(final String key) {
        Object value = null;
        com.global.seller.center.middleware.storage.cache.memory.MemoryCache<String, Object> tempCacheImpl = this.memoryCache;
        // A memoryExpireTime of zero or less turns off memory reads.
        if (tempCacheImpl != null && this.memoryExpireTime > 0L) {
            value = tempCacheImpl.get(key);
            if (value != null) {
                return value;
            }
        }
        return value;
    }

    /**
     * Returns the value directly only on a memory hit, where the callback also runs synchronously
     * before returning; on a miss it returns null at once, and any disk result arrives later
     * through the callback.
     */
    public Object getAsync(final String key, final CacheCallback cacheCallback) {
        com.global.seller.center.middleware.storage.cache.memory.MemoryCache<String, Object> tempCacheImpl = this.memoryCache;
        if (tempCacheImpl != null && this.memoryExpireTime > 0L) {
            final Object result = tempCacheImpl.get(key);
            if (result != null) {
                if (cacheCallback != null) {
                    cacheCallback.onCache(result);
                }
                return result;
            }
        }
        if (this.diskCache != null && this.diskExpireTime > 0L) {
            TaskExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    long begin = SystemClock.elapsedRealtime();
                    Object cacheValue = null;
                    // The read lock lets several lookups run together but waits for any disk write
                    // in progress.
                    rwLock.readLock().lock();
                    try {
                        cacheValue = diskCache.get(key);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        rwLock.readLock().unlock();
                    }

                    // Whatever the disk returned, including null, is copied into memory with the
                    // memory lifetime so later get calls can find it.
                    if (memoryCache != null && memoryExpireTime > 0) {
                        memoryCache.put(key, cacheValue, memoryExpireTime);
                    }
                    // The callback is posted only for a non-null disk value, so when neither tier
                    // has the key it is never called.
                    if (cacheValue != null) {
                        final Object value = cacheValue;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (cacheCallback != null) {
                                    cacheCallback.onCache(value);
                                }

                            }
                        });

                    }
                }
            }, "", true);
        }

        return null;
    }

    /**
     * Works like getAsync, except that a String read from disk is passed through the converter
     * before it is cached in memory and delivered. Memory then holds the converted object, and
     * later hits return it without converting again.
     */
    public Object getAsyncConverted(final String key, final CacheCallback cacheCallback,
                                    final JsonConvert converter) {
        com.global.seller.center.middleware.storage.cache.memory.MemoryCache<String, Object> tempCacheImpl = this.memoryCache;
        if (tempCacheImpl != null && this.memoryExpireTime > 0L) {
            final Object result = tempCacheImpl.get(key);
            if (result != null) {
                if (cacheCallback != null) {
                    cacheCallback.onCache(result);
                }
                return result;
            }
        }
        if (this.diskCache != null && this.diskExpireTime > 0L) {
            TaskExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    long begin = SystemClock.elapsedRealtime();
                    Object cacheValue = null;
                    rwLock.readLock().lock();
                    try {
                        cacheValue = diskCache.get(key);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        rwLock.readLock().unlock();
                    }
                    // All caching and callback posting sit inside this check, so with the memory
                    // tier off, the disk value is read but the callback is never called.
                    if (memoryCache != null && memoryExpireTime > 0) {
                        final Object valueObj;
                        // Non-String disk values, or a null converter, skip conversion; unlike in
                        // getAsync, a null value is still posted to the callback.
                        if (converter != null && cacheValue instanceof String) {
                            String cacheStr = (String) cacheValue;
                            valueObj = converter.convert(cacheStr);
                            memoryCache.put(key, valueObj, memoryExpireTime);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (cacheCallback != null) {
                                        cacheCallback.onCache(valueObj);
                                    }
                                }
                            });
                        } else {
                            memoryCache.put(key, cacheValue, memoryExpireTime);
                            final Object value = cacheValue;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (cacheCallback != null) {
                                        cacheCallback.onCache(value);
                                    }

                                }
                            });
                        }

                    }
                }
            }, "", true);
        }
        return null;
    }

    /**
     * Writes memory synchronously, then schedules the disk write; each tier is skipped when it is
     * missing or its expire time is zero or less.
     */
    public void put(final String key, final Object value) {

        com.global.seller.center.middleware.storage.cache.memory.MemoryCache<String, Object> tempCacheImpl = this.memoryCache;
        if (tempCacheImpl != null && this.memoryExpireTime > 0L) {
            tempCacheImpl.put(key, value, this.memoryExpireTime);
        }
        if (this.diskCache != null && this.diskExpireTime > 0L) {
            TaskExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    long begin = SystemClock.elapsedRealtime();
                    // The write lock waits for running disk reads and blocks new ones until this
                    // put completes.
                    rwLock.writeLock().lock();
                    try {
                        diskCache.put(key, value, diskExpireTime);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        rwLock.writeLock().unlock();
                    }
                }
            }, "", true);

        }

    }

    /** As put, with this entry's own lifetime (ms) in memory and on disk. */
    public void put(final String key, final Object value, final long expires) {
        // Unlike the two-argument put, neither tier's default expire time is checked, so both
        // tiers are written whenever they exist.
        if (this.memoryCache != null) {
            this.memoryCache.put(key, value, expires);
        }
        if (this.diskCache != null) {
            TaskExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    rwLock.writeLock().lock();
                    try {
                        diskCache.put(key, value, expires);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        rwLock.writeLock().unlock();
                    }
                }
            }, "", true);
        }
    }
}
