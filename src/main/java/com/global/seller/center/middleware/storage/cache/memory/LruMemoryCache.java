/*
 * Entries sit in an access-ordered map, each wrapped with its lifetime. Every method locks the
 * cache because even a get reorders the map.
 */
package com.global.seller.center.middleware.storage.cache.memory;

import com.global.seller.center.middleware.storage.cache.lrucache.ExpireCacheItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps at most maxEntries entries, dropping the least recently used; an expired entry reads as null.
 */
public class LruMemoryCache<K, V> implements MemoryCache<K, V> {
    public final Map<K, ExpireCacheItem<V>> map;

    public LruMemoryCache(final int maxEntries) {
        map = new LinkedHashMap<K, ExpireCacheItem<V>>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, ExpireCacheItem<V>> eldest) {
                // Checked after each put: with maxEntries 2, put a, put b, get a, put c drops b.
                return size() > maxEntries;
            }
        };
    }

    @Override
    public synchronized V get(K key) {
        ExpireCacheItem<V> item = map.get(key);
        if (item == null) {
            return null;
        }
        V value = item.getValue();
        // The entry is removed once it reads null, so it no longer counts toward maxEntries.
        if (value == null) {
            map.remove(key);
        }
        return value;
    }

    @Override
    public synchronized void put(K key, V value, long expireTime) {
        map.put(key, new ExpireCacheItem<>(value, expireTime));
    }

    @Override
    public synchronized void remove(K key) {
        map.remove(key);
    }
}
