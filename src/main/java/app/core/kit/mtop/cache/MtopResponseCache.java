package app.core.kit.mtop.cache;

import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gateway answers fetched ahead of a mini-app page's call (prefetch), kept by API, version and data; a page's call with
 * the same API, version and data takes its answer (once) instead of going to the network.
 */
public class MtopResponseCache {
    private static final Map<String, String> ANSWERS = new ConcurrentHashMap<>();

    private static String key(String api, String version, Map<String, String> data) {
        // The data is copied into a TreeMap so its order does not change the key: {b=1, a=2} and
        // {a=2, b=1} give the same key. Null data counts as empty.
        return api + "@" + version + "?" + JSON.toJSONString(data == null ? new TreeMap<String, String>() : new TreeMap<>(data));
    }

    public static void putCachedData(String api, String version, Map<String, String> data, String answer) {
        ANSWERS.put(key(api, version, data), answer);
    }

    /** The answer kept for the call, taken out of the cache; null when none is. */
    public static String getCachedData(String api, String version, Map<String, String> data) {
        // Uses remove, not get, so each prefetched answer serves one call only.
        return ANSWERS.remove(key(api, version, data));
    }
}
