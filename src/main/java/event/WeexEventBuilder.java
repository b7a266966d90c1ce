package event;

import com.alibaba.fastjson.JSONObject;

/**
 * An event for the page-engine pages: {type}.
 */
public class WeexEventBuilder {
    public static JSONObject build(String type) {
        JSONObject event = new JSONObject();
        // Only type is set; callers may add more keys to the returned object.
        event.put("type", type);
        return event;
    }
}
