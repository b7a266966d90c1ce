// Stand-in for the maker's JS page engine (outside code): the 750-unit viewport to pixel conversion.
package com.taobao.weex.utils;

import android.content.Context;

import com.taobao.weex.WXEnvironment;

public class WXViewUtils {
    public static final int DEFAULT_WIDTH = 750;

    public static int getScreenWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(WXEnvironment.getApplication());
    }

    public static float getRealPxByWidth(float value) {
        return getRealPxByWidth(value, DEFAULT_WIDTH);
    }

    public static float getRealPxByWidth(float value, int customViewport) {
        if (Float.isNaN(value)) {
            return value;
        }
        // This stub never rounds; Weex rounds to whole pixels.
        return value * getScreenWidth() / customViewport;
    }

    public static float getWebPxByWidth(float value, int customViewport) {
        int width = getScreenWidth();
        return width == 0 ? value : value * customViewport / width;
    }
}
