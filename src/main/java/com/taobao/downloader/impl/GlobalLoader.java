package com.taobao.downloader.impl;

import android.content.Context;

/** The application context the download queues work in. */
public class GlobalLoader {
    public static volatile Context context;

    public static void setContext(Context c) {
        // A null context is ignored, and the previous one stays.
        if (c != null) {
            // Keeps the application context rather than the one passed in, when it has one.
            context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
    }
}
