package com.global.seller.center.common.utils;

import android.app.Activity;

import com.global.seller.center.middleware.track.TrackUtil;

/**
 * What every screen does once it is created: its page is tracked.
 */
public class ActivityHelper {

    public static void afterCreate(Activity activity) {
        TrackUtil.trackActivity(activity);
    }
}
