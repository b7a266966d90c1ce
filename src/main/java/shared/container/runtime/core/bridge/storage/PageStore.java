/*
 * Keeps each page's JSON store in a static concurrent map, so a store lasts for the life of the
 * process. Any thread can read, replace or remove a store by key.
 */
package shared.container.runtime.core.bridge.storage;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The in-memory session store of pages, one JSON object per page key. */
public class PageStore {
    /**
     * ConcurrentHashMap rejects null keys and values, so each method checks for null first: get
     * and remove answer null, and put ignores the call.
     */
    private static final Map<String, JSONObject> sStores = new ConcurrentHashMap<>();

    public static JSONObject get(String key) {
        return key == null ? null : sStores.get(key);
    }

    public static void put(String key, JSONObject store) {
        if (key != null && store != null) {
            sStores.put(key, store);
        }
    }

    public static JSONObject remove(String key) {
        return key == null ? null : sStores.remove(key);
    }
}
