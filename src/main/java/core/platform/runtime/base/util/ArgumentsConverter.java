/*
 * Copies each top-level entry of a JSON object into a new Bundle, choosing the put method from the
 * value's Java type. A null argument gives an empty Bundle.
 */
package core.platform.runtime.base.util;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Page arguments (JSON) as a Bundle; nested objects and arrays are kept as JSON text. */
public class ArgumentsConverter {

    public static Bundle toBundle(JSONObject arguments) {
        Bundle bundle = new Bundle();
        if (arguments == null) {
            return bundle;
        }
        for (Map.Entry<String, Object> entry : arguments.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            // The order of tests matters: Integer and Long are caught before the general Number
            // branch, so only other numbers, such as decimals, become doubles. Entries with null
            // values are skipped.
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value != null) {
                bundle.putString(key, JSONObject.toJSONString(value));
            }
        }
        return bundle;
    }
}
