/*
 * Wraps a cached value with the time it was last set and an optional lifetime in milliseconds,
 * both measured with SystemClock.elapsedRealtime. A lifetime of zero or less, such as the -1 set
 * by the one-argument constructor, means the value never expires. Otherwise getValue returns null
 * once the lifetime has passed since the last set.
 */
package com.global.seller.center.middleware.storage.cache.lrucache;

import android.os.SystemClock;

import java.io.Serializable;

/**
 * 缓存的类
 */
public class ExpireCacheItem<V> implements Serializable {
    public V value;
    public long lastModifyTime;
    public long expireTime;

    public ExpireCacheItem(V value) {
        this.value = value;
        this.lastModifyTime = SystemClock.elapsedRealtime();
        this.expireTime = -1;
    }

    public V getValue() {
        if (expireTime <= 0) {
            return value;
        }

        // The comparison is strict: with expireTime 1000 set at 5000 ms, a read at 6000 still
        // returns the value and one at 6001 returns null.
        if (SystemClock.elapsedRealtime() - lastModifyTime > expireTime) {
            return null;
        }

        return value;
    }


    /**
     * Restarts the age but keeps the current expireTime; returns the previous value.
     */
    public V setValue(V value) {
        V oldValue = this.value;
        this.value = value;
        this.lastModifyTime = SystemClock.elapsedRealtime();
        return oldValue;
    }

    public V setValue(V value, long expireTime) {
        V oldValue = this.value;
        this.value = value;
        this.expireTime = expireTime;
        this.lastModifyTime = SystemClock.elapsedRealtime();
        return oldValue;
    }

    public ExpireCacheItem(V value, long expireTime) {
        this.value = value;
        this.lastModifyTime = SystemClock.elapsedRealtime();
        this.expireTime = expireTime;
    }

    /**
     * Checks age against the caller's ttl instead of the stored expireTime, with the same rule
     * that a ttl of zero or less never expires.
     */
    public V getValue(long ttl) {
        if (ttl <= 0) {
            return value;
        }

        if (SystemClock.elapsedRealtime() - lastModifyTime > ttl) {
            return null;
        }

        return value;
    }

}
