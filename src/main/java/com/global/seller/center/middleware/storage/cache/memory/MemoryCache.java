package com.global.seller.center.middleware.storage.cache.memory;

/**
 * In-memory cache whose entries expire after the given time (ms).
 */
public interface MemoryCache<K, V> {
    /**
     * Null for a missing or expired key.
     */
    V get(K key);

    void put(K key, V value, long expireTime);

    void remove(K key);
}
