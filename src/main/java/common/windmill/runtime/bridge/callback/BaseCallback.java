package common.windmill.runtime.bridge.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * A callback an engine calls with a bridge's answer; it settles the call's promise.
 */
public class BaseCallback {
    private final CallbackPromise promise;

    public BaseCallback(CallbackPromise promise) {
        this.promise = promise;
    }

    public CallbackPromise getPromise() {
        return promise;
    }

    /** The answer as a map of its own: a map's entries, or any other value under "data". */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> parseDataToMap(Object data) {
        Map<String, Object> map = new HashMap<>();
        // A map's entries are copied into a new map; null gives an empty map.
        if (data instanceof Map) {
            map.putAll((Map<String, Object>) data);
        } else if (data != null) {
            // Any other value, a list for example, is wrapped as {"data": value}.
            map.put("data", data);
        }
        return map;
    }
}
