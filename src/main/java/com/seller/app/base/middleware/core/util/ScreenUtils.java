/*
 * Reads the screen's width and height in pixels from the display metrics of the application
 * context that AppContextHolder returns, on each call.
 */
package com.seller.app.base.middleware.core.util;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * Size of the screen in pixels.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
