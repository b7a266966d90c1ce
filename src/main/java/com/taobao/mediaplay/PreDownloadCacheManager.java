/*
 * Keeps a process-wide table from a video id to a map of cached string values, reached through a
 * lazily created singleton whose methods all lock on the instance. Callers either store a whole
 * map or set single entries, and storing null removes the map or the entry. hasCache reports true
 * only when "url", "encodeType" and "cacheKey" all hold non-null values. Empty ids or keys are
 * ignored: reads return null or false, and writes do nothing.
 */
package com.taobao.mediaplay;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PreDownloadCacheManager {

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed instance.
     */
    private volatile static PreDownloadCacheManager mSingleton = null;
    private Map<String, Map<String, String>> mVideoIdCacheMap = new HashMap<String, Map<String, String>>();

    private PreDownloadCacheManager() {

    }

    public static PreDownloadCacheManager getInstance() {
        if (mSingleton == null) {
            synchronized (PreDownloadCacheManager.class) {
                // Second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (mSingleton == null) {
                    mSingleton = new PreDownloadCacheManager();
                }
            }
        }
        return mSingleton;
    }

    public synchronized Map<String, String> getCacheMap(String mVideoId) {
        if(TextUtils.isEmpty(mVideoId)) {
            return null;
        }
        // Returns the stored map itself, the same object that putCacheMap stored or that
        // putCacheValue created.
        return mVideoIdCacheMap.get(mVideoId);
    }

    public synchronized String getCacheValue(String mVideoId,String key) {
        if(TextUtils.isEmpty(mVideoId)||TextUtils.isEmpty(key)) {
            return null;
        }
        Map<String,String> mMap = mVideoIdCacheMap.get(mVideoId);
        if(mMap == null) {
            return null;
        } else {
            return mMap.get(key);
        }

    }

    public synchronized boolean hasCache(String mVideoId) {
        if(TextUtils.isEmpty(mVideoId)) {
            return false;
        }
        Map<String,String> mMap = mVideoIdCacheMap.get(mVideoId);
        if(mMap == null) {
            return false;
        }

        // A map missing any one of the three keys, e.g. holding only "url" and "cacheKey", counts
        // as no cache.
        if(mMap.get("url") == null || mMap.get("encodeType") == null
                || mMap.get("cacheKey") == null) {
            return false;
        }
        return true;
    }

    public synchronized void putCacheMap(String mVideoId,Map<String,String> map) {
        if(TextUtils.isEmpty(mVideoId)) {
            return;
        }
        // A null map drops the id's whole entry, while a non-null map replaces any earlier one by
        // reference.
        if(map != null) {
            mVideoIdCacheMap.put(mVideoId, map);
        } else {
            mVideoIdCacheMap.remove(mVideoId);
        }
    }

    public synchronized void putCacheValue(String mVideoId,String key,String value) {
        if(TextUtils.isEmpty(mVideoId) || TextUtils.isEmpty(key)) {
            return;
        }

        Map<String,String> mMap = mVideoIdCacheMap.get(mVideoId);

        // E.g. putCacheValue("v1", "url", "x") with no entry creates the map {url=x}; a null value
        // removes only that key and leaves the map, even if empty, under the id.
        if(value != null) {
            if(mMap==null) {
                mMap = new HashMap<String, String>();
            }
            mMap.put(key, value);
            mVideoIdCacheMap.put(mVideoId, mMap);
        } else {
            if(mMap!=null) {
                mMap.remove(key);
                mVideoIdCacheMap.put(mVideoId, mMap);
            }
        }
    }
}
