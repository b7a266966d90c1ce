/*
 * Checks whether an activity, or a context that is an activity, is neither finishing nor
 * destroyed.
 */
package com.common.ui.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Whether a screen can still be shown on.
 */
public class ActivityUtils {

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isAlive(Context context) {
        // A context that is not an activity, such as the application, counts as not alive.
        return context instanceof Activity && isActivityAlive((Activity) context);
    }
}
