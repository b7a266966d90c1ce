package com.global.seller.center.middleware.net.mtop;

import com.global.seller.center.middleware.storage.cache.LazadaStringCacheManager;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener of a cached request: the last successful "data" of the same API and params is handed to onCache
 * before the network answers (unless the network answered first). A network answer equal to that cached data
 * gives onCacheHit instead of onResponseSuccess; a different one replaces the cached data.
 */
public abstract class AbsMtopCacheResultListener extends AbsMtopListener {
    public String cacheKey;
    public volatile String cachedData;
    /**
     * Set by any network answer, so a cache read that finishes later is dropped instead of being
     * shown over newer data.
     */
    public volatile boolean answered;

    public abstract void onCache(JSONObject dataJson);

    public void onCacheHit() {
    }

    /** Starts reading the cache for key; NetUtil calls it before sending the request. */
    public void readCache(String key) {
        cacheKey = key;
        LazadaStringCacheManager.getInstance().getAsync(key, new LazadaStringCacheManager.CacheCallback() {
            @Override
            public void onCache(Object cache) {
                // Only String entries count as cached data; anything else is ignored.
                if (answered || !(cache instanceof String)) {
                    return;
                }
                try {
                    JSONObject data = new JSONObject((String) cache);
                    // Set only once the entry parses, so an unreadable entry never matches an
                    // answer and is overwritten by it.
                    cachedData = (String) cache;
                    AbsMtopCacheResultListener.this.onCache(data);
                } catch (JSONException e) {
                    // unreadable cache entry: the network answer replaces it
                }
            }
        });
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
        answered = true;
        if (cacheKey != null) {
            // Compared as exact JSON text, so the same data written in another key order counts as
            // changed.
            String data = data(response).toString();
            // super.onSuccess is skipped here, so an unchanged answer neither reaches
            // onResponseSuccess nor updates the server time offset.
            if (data.equals(cachedData)) {
                onCacheHit();
                return;
            }
            // Stored before the handlers run, so the next readCache of this key sees this answer.
            LazadaStringCacheManager.getInstance().put(cacheKey, data);
        }
        super.onSuccess(requestType, response, outDo, requestContext);
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object requestContext) {
        answered = true;
        super.onError(requestType, response, requestContext);
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
        answered = true;
        super.onSystemError(requestType, response, requestContext);
    }
}
