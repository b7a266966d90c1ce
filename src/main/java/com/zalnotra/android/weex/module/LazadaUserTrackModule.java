package com.zalnotra.android.weex.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

/**
 * Page-engine module "userTrack": commit(type, name, comName, params) sends a page's tracking event: a "click" as
 * a control hit of the page, any other type as a custom event; params go along as properties.
 */
public class LazadaUserTrackModule extends WXModule {

    /**
     * Not on the UI thread: the event is sent from the page engine's thread.
     */
    @JSMethod(uiThread = false)
    public void commit(String type, String name, String comName, Map<String, Object> params) {
        // Only the exact lowercase "click" becomes a control hit. comName is unused for other
        // types.
        UTHitBuilders.UTHitBuilder hit = "click".equals(type)
                ? new UTHitBuilders.UTControlHitBuilder(name, comName)
                : new UTHitBuilders.UTCustomHitBuilder(name);
        Map<String, String> properties = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Every value is turned into a string with String.valueOf, so a null value is sent
                // as "null".
                properties.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().send(hit.setProperties(properties).build());
    }
}
