/*
 * Decides whether page uniqueness is on by reading a JSON config string from Orange remote config.
 */
package com.zalnotra.android.weex.pageunique;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.utils.LLog;
import com.taobao.orange.OrangeConfig;

public class PageUniqueConfig {

    private static final String TAG = "PageUniqueConfig";

    public static boolean uniqueEnable(){
        JSONObject defaultJson = new JSONObject();
        defaultJson.put("enable", true);
        String uniqueConfig = OrangeConfig.getInstance().getConfig("android_webview_unique_enable", "config", "");
        try {
            // An empty or unparsable config leaves the default object, so the feature stays
            // enabled; a parsed object without an enable key gives false.
            JSONObject config = JSON.parseObject(uniqueConfig);
            if (config != null) {
                defaultJson = config;
            }
        } catch (Exception e) {
            LLog.e(TAG, "parseObject exp:" + e);
        }
        return defaultJson.getBooleanValue("enable");
    }
}
