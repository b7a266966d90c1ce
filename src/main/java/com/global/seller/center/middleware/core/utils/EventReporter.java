package com.global.seller.center.middleware.core.utils;

import com.global.seller.center.middleware.track.TrackUtil;

/**
 * Reports a numbered app event to user tracking.
 */
public class EventReporter {

    public static void report(int eventId) {
        // The event name is the id with a prefix: 42 becomes "event_42".
        TrackUtil.commitEvent("event_" + eventId);
    }
}
