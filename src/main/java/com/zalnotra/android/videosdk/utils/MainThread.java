/*
 * Queues a Runnable on a Handler bound to the main looper so it runs later on the UI thread; the
 * class itself cannot be instantiated.
 */
package com.zalnotra.android.videosdk.utils;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {
    private static final Handler sUIHandler = new Handler(Looper.getMainLooper());

    private MainThread() {
        throw new AssertionError("No instances.");
    }

    /**
     * post task in main thread.
     *
     * @param runnable runnable.
     */
    public static void post(Runnable runnable) {
        sUIHandler.post(runnable);
    }

}
