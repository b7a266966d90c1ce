package com.taobao.taopai.tracking;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

/**
 * A tracking mission: actions of a video session (record, export, ...) reported as analytics
 * hits: beginAction begins an action, endAction ends it, endActionWithUsage ends it with
 * usage data, endActionWithResult ends it with its result and error; setUsageEnabled and
 * setPerformanceEnabled switch on the usage and performance parts of the reports. MissionError is
 * an error (code and message).
 */
public class BaseTrackingMission {
    protected final String missionId;
    protected boolean usageOn;
    protected boolean performanceOn;

    public BaseTrackingMission(String missionId) {
        this.missionId = missionId;
    }

    public void setUsageEnabled(boolean on) {
        usageOn = on;
    }

    public void setPerformanceEnabled(boolean on) {
        performanceOn = on;
    }

    public void beginAction(String action) {
        send(action, "begin", null);
    }

    public void endAction(String action) {
        send(action, "end", null);
    }

    public void endActionWithUsage(String action, Map<String, Object> usage) {
        // Usage data is dropped unless usage reporting is on. When it is on, the detail is the
        // map's toString form.
        send(action, "end", usageOn ? String.valueOf(usage) : null);
    }

    public void endActionWithResult(String action, boolean success, MissionError error) {
        // A failed action is sent with stage "fail". An error becomes the detail "code:message",
        // for example code 3 with message "timeout" gives "3:timeout". It is sent even when
        // success is true.
        send(action, success ? "end" : "fail", error == null ? null : error.code + ":" + error.message);
    }

    private void send(String action, String stage, String detail) {
        // The event name is the action with a "tixel_" prefix, for example "tixel_record".
        UTHitBuilders.UTCustomHitBuilder hit = new UTHitBuilders.UTCustomHitBuilder("tixel_" + action);
        hit.setProperty("mission", missionId);
        hit.setProperty("stage", stage);
        if (detail != null) {
            hit.setProperty("detail", detail);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(hit.build());
    }

    public static class MissionError {
        public final int code;
        public final String message;

        public MissionError(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
