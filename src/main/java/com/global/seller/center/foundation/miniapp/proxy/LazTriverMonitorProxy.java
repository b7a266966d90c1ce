/*
 * Records a mini app's launch stages into the LaunchMonitorData its App holds, writes stage logs
 * to RVLogger and passes page properties to the default analytics tracker. Stage calls for a null
 * app, or for an app with no such record, are ignored.
 */
package com.global.seller.center.foundation.miniapp.proxy;

import android.app.Activity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.ut.mini.UTAnalytics;

import java.util.Map;

/**
 * The host's recorder of a mini app's start: stages go to the app's launch record (when it keeps one), stage logs to
 * the runtime's log, and page properties to the app's analytics tracker.
 */
public class LazTriverMonitorProxy implements ITriverMonitorProxy, IPerformanceAndErrorTracker {

    @Override
    public void addStagePerformance(App app, String stage, long startTime) {
        // startTime must be a System.currentTimeMillis value: stage "render" started at 1000 and
        // recorded at 1250 adds the point and the extra "renderCost" = "250".
        LaunchMonitorData record = app == null ? null : app.getData(LaunchMonitorData.class);
        if (record != null) {
            record.addPoint(stage);
            record.addExtra(stage + "Cost", String.valueOf(System.currentTimeMillis() - startTime));
        }
    }

    @Override
    public void addStagePerformance(App app, String stage) {
        LaunchMonitorData record = app == null ? null : app.getData(LaunchMonitorData.class);
        if (record != null) {
            record.addPoint(stage);
        }
    }

    @Override
    public void updatePageProperties(Activity activity, Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, properties);
    }

    @Override
    public void updateNextPageProperties(Activity activity, Map<String, String> properties) {
        // Properties for the next page go to the tracker without the activity.
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
    }

    @Override
    public void sendPerfStageLog(String stage, String message) {
        // The tag is "TriverPerf." followed by the stage, logged at debug level.
        RVLogger.d("TriverPerf." + stage, message);
    }
}
