package com.zalnotra.live.anchor.common;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * Runs work on the main thread through one shared main-looper Handler. post runs at once when
 * already on the main thread and queues otherwise, while postDelayed always queues.
 */
public final class UiThread {

    private static final Handler HANDLER;

    static {
        HANDLER = new Handler(Looper.getMainLooper());
    }

    private UiThread() {
    }

    public static void post(@NonNull Runnable runnable) {
        if (isUiThread()) {
            // Runs inline, so the runnable has finished before post returns; callers must not rely
            // on it being deferred.
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public static void postDelayed(@NonNull Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }


    public static boolean isUiThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static Handler newUiHandler() {
        // Returns a new Handler on each call, separate from the shared HANDLER.
        return new Handler(Looper.getMainLooper());
    }
}
