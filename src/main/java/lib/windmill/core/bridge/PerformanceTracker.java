/*
 * Records launch or load timings and report values for one mini app page. mark and its aliases
 * store, under a stage name, the milliseconds since the tracker was created; the setters fill a
 * property map under fixed keys that the getters read back. Both maps are public and handed out
 * directly.
 */
package lib.windmill.core.bridge;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Marks the stages of a mini app's launch or a page's load (milliseconds since the tracker was made)
 * and keeps what the page's report is sent with (app, version, url, and other values).
 */
public class PerformanceTracker {
    /**
     * SystemClock.elapsedRealtime keeps counting during deep sleep and ignores wall-clock changes,
     * so stage times stay right when the user changes the clock.
     */
    public final long createTime = SystemClock.elapsedRealtime();
    /**
     * Insertion order is the order of first marking; marking a stage again replaces its time but
     * keeps its place.
     */
    public final Map<String, Long> stages = new LinkedHashMap<>();
    public final Map<String, Object> properties = new HashMap<>();

    public long now() {
        return SystemClock.elapsedRealtime();
    }

    public long elapsedTime() {
        return now() - createTime;
    }

    public synchronized void mark(String stage) {
        // For example, a tracker made at 1000 ms and marked at 1250 ms stores 250 for the stage.
        stages.put(stage, elapsedTime());
    }

    public void markStage(String stage) {
        mark(stage);
    }

    public void addStage(String stage) {
        mark(stage);
    }

    public void markEvent(String event) {
        mark(event);
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getStartTime() {
        return createTime;
    }

    /** The stages and when they were reached, in order, as JSON text. */
    public synchronized String getStageReport() {
        // Null rather than "{}" when no stage is marked; otherwise something like
        // {"start":12,"render":40}, in marking order.
        return stages.isEmpty() ? null : com.alibaba.fastjson.JSON.toJSONString(stages);
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Map<String, Object> getParams() {
        return properties;
    }

    public void setAppId(String value) {
        properties.put("wmlId", value);
    }

    public String getWmlId() {
        // Null when unset; the cast fails if another type was put under this key through
        // getProperties.
        return (String) properties.get("wmlId");
    }

    public void setTemplateAppId(String value) {
        properties.put("wmlTemplateId", value);
    }

    public String getTemplateId() {
        return (String) properties.get("wmlTemplateId");
    }

    public void setAppVersion(String value) {
        properties.put("wmlVersion", value);
    }

    public void setVersion(String value) {
        setAppVersion(value);
    }

    public String getWmlVersion() {
        return (String) properties.get("wmlVersion");
    }

    public void setCodeStatus(String value) {
        properties.put("codeStatus", value);
    }

    public void setStatus(String value) {
        setCodeStatus(value);
    }

    public void setOrgUrl(String value) {
        properties.put("orgUrl", value);
    }

    public void setInteractionTime(long value) {
        properties.put("interactionTime", value);
    }

    public void setAvgFps(double value) {
        properties.put("avgFps", value);
    }

    public void setMaxDeepVDomLayer(long value) {
        properties.put("maxDeepVDomLayer", value);
    }

    public void setWrongImgSizeCount(long value) {
        properties.put("wrongImgSizeCount", value);
    }
}
