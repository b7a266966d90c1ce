package prefetch;

import com.alibaba.fastjson.JSON;
import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The prefetched answers in memory, by their call (api, version and params), each kept for its
 * time to live.
 */
public class PrefetchCache {
    /**
     * Each value is {answer text, expiry time in epoch millis}.
     */
    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();

    public static void saveCache(RequestParams param, String data, long ttlMillis) {
        // A save for the same call replaces the earlier one; saved at t with ttl 5000, it lasts
        // until t + 5000.
        CACHE.put(key(param), new Object[]{data, System.currentTimeMillis() + ttlMillis});
    }

    /** The answer kept for the call; null when none is, or its time is up. */
    public static String getCache(RequestParams param) {
        Object[] entry = CACHE.get(key(param));
        // An expired entry is ignored but stays in the map until a save for the same call replaces
        // it.
        if (entry == null || (Long) entry[1] < System.currentTimeMillis()) {
            return null;
        }
        return (String) entry[0];
    }

    private static String key(RequestParams param) {
        return param.api + "@" + param.version + "/" + JSON.toJSONString(param.toMap());
    }
}
