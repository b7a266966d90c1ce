/*
 * Helpers for running code on the main thread through one shared main-looper Handler. post runs
 * the task at once when the caller is already on the main thread and queues it otherwise.
 * postDelayed always queues it.
 */
package com.zalnotra.live.utils;

import android.os.Handler;
import android.os.Looper;

public final class UiThread {
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        if(isUiThread()) {
            r.run();
        }
        else {
            HANDLER.post(r);
        }
    }

    public static void postDelayed(Runnable r, long delay) {
        HANDLER.postDelayed(r, delay);
    }

    public static boolean isUiThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static Handler newUiHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
