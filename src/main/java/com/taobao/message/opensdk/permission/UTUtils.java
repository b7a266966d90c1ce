/*
 * Both methods build a user-track hit, add args as properties when they are non-null, and send the
 * hit through the default tracker of the UTAnalytics singleton.
 */
package com.taobao.message.opensdk.permission;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

/** Click and exposure events of the permission dialog, sent to the user-track tracker. */
public class UTUtils {

    public static void clickEventTrack(String page, String control, Map<String, String> args) {
        // A control hit carries the page and control names.
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, control);
        if (args != null) {
            builder.setProperties(args);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void showEventTrack(String page, String event, Map<String, String> args) {
        // A custom hit named by the event, with the page set on it, records the exposure.
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(event);
        builder.setEventPage(page);
        if (args != null) {
            builder.setProperties(args);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
