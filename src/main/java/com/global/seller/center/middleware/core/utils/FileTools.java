package com.global.seller.center.middleware.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread after the current message.
 */
public class FileTools {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
