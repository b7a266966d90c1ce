package com.global.seller.center.middleware.message.notify.report;

import android.text.TextUtils;

import com.global.seller.center.middleware.track.TrackHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports that the user opened a notification, with the notification's own log text.
 */
public class NotifyLogReporter {
    public static void report(String notifyLog) {
        // Without the notification's log text, nothing is reported.
        if (TextUtils.isEmpty(notifyLog)) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        // The log text travels under "notifylog"; page and event names are fixed.
        args.put("notifylog", notifyLog);
        TrackHelper.trackEvent("Page_notification_list", "notification_open", args);
    }
}
