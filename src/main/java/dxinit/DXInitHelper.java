package dxinit;

import android.content.Context;

/**
 * One-time set-up of the DX environment: keeps the application context the engines render with.
 */
public class DXInitHelper {

    private static Context appContext;

    public static synchronized void init(Context context) {
        // Only the first non-null context counts; later calls change nothing, even with another
        // context.
        if (appContext == null && context != null) {
            // The application context is kept, so no activity is held alive.
            appContext = context.getApplicationContext();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }
}
