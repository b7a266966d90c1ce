package com.sc.lazada.app;

import android.app.Application;

/**
 * The app's start: fills what the code reads at start and registers the lifecycle callbacks.
 */
public class LazadaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
