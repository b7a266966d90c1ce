package com.seller.app.base.middleware.kit.utils;

import android.os.Handler;
import android.os.Looper;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * The application context, the top activity and the main thread under the name AppUtils (see
 * AppContextHolder).
 */
public class AppUtils extends AppContextHolder {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }

    public static String getSpmPrefix() {
        return getSpmA();
    }
}
