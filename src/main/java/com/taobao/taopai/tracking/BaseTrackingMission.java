package com.taobao.taopai.tracking;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

/**
 * A tracking mission: actions of a video session (record, export, ...) reported as analytics
 * hits, under the short names its callers use: g begins an action, c ends it, d ends it with
 * usage data, e ends it with its result and error; i and j switch on the usage and performance
 * parts of the reports. a_2 is an error (code and message).
 */
public class BaseTrackingMission {
    protected final String missionId;
    protected boolean usageOn;
    protected boolean performanceOn;

    public BaseTrackingMission(String missionId) {
        this.missionId = missionId;
    }

    public void i(boolean on) {
        usageOn = on;
    }

    public void j(boolean on) {
        performanceOn = on;
    }

    public void g(String action) {
        send(action, "begin", null);
    }

    public void c(String action) {
        send(action, "end", null);
    }

    public void d(String action, Map<String, Object> usage) {
        send(action, "end", usageOn ? String.valueOf(usage) : null);
    }

    public void e(String action, boolean success, a_2 error) {
        send(action, success ? "end" : "fail", error == null ? null : error.code + ":" + error.message);
    }

    private void send(String action, String stage, String detail) {
        UTHitBuilders.UTCustomHitBuilder hit = new UTHitBuilders.UTCustomHitBuilder("tixel_" + action);
        hit.setProperty("mission", missionId);
        hit.setProperty("stage", stage);
        if (detail != null) {
            hit.setProperty("detail", detail);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(hit.build());
    }

    public static class a_2 {
        public final int code;
        public final String message;

        public a_2(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
