package com.zalnotra.android;

import com.alibaba.mtl.appmonitor.AppMonitor;

/**
 * Reports an error the app caught and went on from, to the app monitor.
 */
public class LazCaughtCrashMonitor {

    public static void report(String point, String message) {
        // point names where the error was caught; message describes it.
        AppMonitor.Alarm.commitFail("laz_caught_crash", point, "caught", message);
    }
}
