/*
 * Holds JSON values in one static ConcurrentHashMap shared across threads. A null key is ignored
 * by every method, and putting a null value removes the entry instead, because the map cannot hold
 * null values.
 */
package support.qap.runtime.core.bridge.storage;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** In-memory page parameters, keyed by a hash of the page (token + page value). */
public class StorageUtils {
    private static final Map<String, JSONObject> sValues = new ConcurrentHashMap<>();

    public static JSONObject get(String key) {
        return key == null ? null : sValues.get(key);
    }

    public static void put(String key, JSONObject value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            sValues.remove(key);
        } else {
            sValues.put(key, value);
        }
    }

    public static JSONObject remove(String key) {
        return key == null ? null : sValues.remove(key);
    }
}
