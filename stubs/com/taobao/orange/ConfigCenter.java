// Stand-in for the maker's remote config SDK (outside code): its config centre as a debug tool sees it. No
// remote config is fetched, so the index is empty and there are no configs.
package com.taobao.orange;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigCenter {
    private static final ConfigCenter sInstance = new ConfigCenter();

    public static ConfigCenter getInstance() {
        return sInstance;
    }

    public JSONObject getIndexAndConfigs() {
        JSONObject result = new JSONObject();
        try {
            result.put("index", new JSONObject());
            result.put("configs", new JSONObject());
        } catch (JSONException ignored) {
        }
        return result;
    }
}
