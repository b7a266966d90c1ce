package common.json;

import com.alibaba.fastjson.JSON;

/**
 * An object as JSON text.
 */
public class JsonUtil {

    public static String toJsonString(Object object) {
        // The text is whatever fastjson writes, with its default rules for fields.
        return JSON.toJSONString(object);
    }
}
