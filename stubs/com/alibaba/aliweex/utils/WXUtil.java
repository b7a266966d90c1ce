// Stand-in for the maker's JS page engine extensions (outside code): the screen's action bar height (its theme's
// actionBarSize), 0 without one.
package com.alibaba.aliweex.utils;

import android.app.Activity;
import android.util.TypedValue;

public class WXUtil {
    public static int getActionBarHeight(Activity activity) {
        TypedValue value = new TypedValue();
        if (activity != null && activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
