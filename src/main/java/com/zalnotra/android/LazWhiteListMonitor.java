package com.zalnotra.android;

import com.alibaba.mtl.appmonitor.AppMonitor;

/**
 * Reports a page the web containers opened from a host out of the white list.
 */
public class LazWhiteListMonitor {

    public static void report(String url, boolean isWeex) {
        // Reported under the key "not_in_white_list".
        report(url, isWeex, "not_in_white_list");
    }

    public static void report(String url, boolean isWeex, String key) {
        // The monitor point is "weex" for a Weex page and "h5" otherwise.
        AppMonitor.Alarm.commitFail("laz_white_list", isWeex ? "weex" : "h5", url, key, "host out of the white list");
    }
}
