package com.zalnotra.android.apm;

/**
 * Whether the app is in the background (no screen of it started), as LazAPMEventSys counts.
 */
public class LazApmState {

    /**
     * Written only by LazAPMEventSys. It is 0 before any start is counted, so the app reads as in
     * the background until then.
     */
    static int sStarted;

    public static boolean isBackground() {
        return sStarted == 0;
    }
}
