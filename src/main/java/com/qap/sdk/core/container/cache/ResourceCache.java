/*
 * Keeps page resources by url in an LruCache whose size is each entry's byte length, so the total
 * number of cached bytes stays at or below maxBytes and the least recently used entries are
 * dropped first.
 */
package com.qap.sdk.core.container.cache;

import android.util.LruCache;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** Recently served page resources, bounded by their total size in bytes. */
public class ResourceCache {
    private final LruCache<String, CacheEntry> cache;

    public ResourceCache(int maxBytes) {
        cache = new LruCache<String, CacheEntry>(maxBytes) {
            @Override
            protected int sizeOf(String key, CacheEntry value) {
                // Size is counted in bytes, not entries: with maxBytes 1000, storing a 600-byte
                // entry and then a 500-byte one evicts the first, because 1100 would exceed the
                // limit.
                return value.bytes.length;
            }
        };
    }

    public CacheEntry get(String url) {
        // LruCache rejects null keys, so a null url is answered with null before it reaches the
        // cache.
        return url == null ? null : cache.get(url);
    }

    public void put(String url, CacheEntry entry) {
        // Null urls and entries are ignored for the same reason: LruCache throws on null keys and
        // values.
        if (url != null && entry != null) {
            cache.put(url, entry);
        }
    }

    public static class CacheEntry {
        private final byte[] bytes;
        private final String mimeType;
        private final String encoding;

        public CacheEntry(byte[] bytes, String mimeType, String encoding) {
            this.bytes = bytes;
            this.mimeType = mimeType;
            this.encoding = encoding;
        }

        /** A new stream over the cached bytes. */
        public InputStream getData() {
            // Each call gets its own stream, so two readers never share a read position.
            return new ByteArrayInputStream(bytes);
        }

        public String getMimeType() {
            return mimeType;
        }

        public String getEncoding() {
            return encoding;
        }
    }
}
