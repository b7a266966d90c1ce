/*
 * Builds analytics hit builders tagged with a page name and spm value that each subclass passes to
 * the constructor, and raises failure alarms through AppMonitor. The control-hit and exposure
 * methods return builders without sending them, so the caller must send them through the tracker.
 * Static helpers copy URL query parameters onto a builder and read a monotonic clock. The static
 * biz_scene is shared by every instance and is read each time a control hit is built.
 */
package com.zalnotra.android.videoproduction.utils;

import android.net.Uri;
import android.os.SystemClock;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.statistic.CT;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

public abstract class Tracker {

    private static final String MODULE_MONITOR_PAGE = "Page_TaoPai";

    protected final String page;

    protected final String spm;

    protected final UTTracker tracker;

    /**
     * Static and mutable, so one assignment affects every Tracker. Its current value is copied
     * into each later control hit.
     */
    public static String biz_scene = "";

    protected static final String KEY_SPM_CNT = "spm-cnt";

    protected static final String EVENT_ID_EXPOSURE = "2201";

    public Tracker(String page, String spm) {
        this.page = page;
        this.spm = spm;
        this.tracker = UTAnalytics.getInstance().getDefaultTracker();
    }

    /**
     * Does nothing for a null url. For a repeated name, getQueryParameter returns the first value,
     * so "?k=1&k=2&m=3" sets k=1 and m=3.
     */
    public static void addQueryParameters(UTHitBuilders.UTHitBuilder builder, String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                for (String p : uri.getQueryParameterNames()) {
                    builder.setProperty(p, uri.getQueryParameter(p));
                }
            }
        }
    }

    /**
     * Milliseconds since boot, including deep sleep. Differences between two calls give durations
     * that are not affected by wall-clock changes.
     */
    public static long now() {
        return SystemClock.elapsedRealtime();
    }

    public UTHitBuilders.UTHitBuilder onButtonHit(String action) {
        return onControlHit(CT.Button, action);
    }

    public UTHitBuilders.UTHitBuilder onControlHit(CT control, String arg) {
        // The event argument joins the enum constant's name and arg with a dash, so CT.Button and
        // "save" give "Button-save".
        return new UTHitBuilders.UTControlHitBuilder(page, control.name() + '-' + arg)
                .setProperty(KEY_SPM_CNT, spm)
                .setProperty("biz_scene", biz_scene);
    }

    public UTHitBuilders.UTHitBuilder onExposure(String controlName) {
        return new UTHitBuilders.UTCustomHitBuilder(controlName)
                .setEventPage(page)
                .setProperty("_field_event_id", EVENT_ID_EXPOSURE)
                .setProperty(KEY_SPM_CNT, spm);
    }

    public void sendFailureAlarm(String ipCode, String spmCnt, String errorType, String eMsg) {
        // Uses the spmCnt argument as given, not this instance's spm field.
        AppMonitor.Alarm.commitFail(MODULE_MONITOR_PAGE, ipCode, spmCnt, errorType, eMsg);
    }
}
