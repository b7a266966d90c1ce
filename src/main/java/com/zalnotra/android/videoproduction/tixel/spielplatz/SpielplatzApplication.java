/*
 * Application subclass whose onCreate adds nothing to the platform default.
 */
package com.zalnotra.android.videoproduction.tixel.spielplatz;

import android.app.Application;

public class SpielplatzApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void initPhenix() {
    }

}
