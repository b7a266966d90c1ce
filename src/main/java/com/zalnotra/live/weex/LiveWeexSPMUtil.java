/*
 * Sends a custom analytics hit, named by the caller, under the fixed fans-room page name, and
 * attaches the given properties when they are not null.
 */
package com.zalnotra.live.weex;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;

public class LiveWeexSPMUtil {
    public static final String PAGE_NAME = "lazlive_fans_room";

    public static final String EVENTNAME_WEEX_LOAD_START= "weexLoadStart";
    public static final String EVENTNAME_WEEX_LOAD_SUCCESS = "weexLoadSuccess";
    public static final String EVENTNAME_WEEX_LOAD_FAIL = "weexLoadFail";

    public static void sendCustomTrack(final String name, HashMap<String, String> properties) {
        String pageName = PAGE_NAME;
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(name);
        builder.setEventPage(pageName);

        if (properties != null) {
            builder.setProperties(properties);
        }
        // The hit is built and sent at once on the default tracker.
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
