/*
 * Forwards Weex performance monitoring calls to an APM adapter created on the first onStart with a
 * non-empty instance id. Until that adapter exists, each forwarding method does nothing, and
 * onStart is ignored once one call has succeeded. On start it also records a device level
 * property, computed once per process and cached in static fields. The sub-procedure callbacks are
 * empty.
 */
package com.alibaba.aliweex.adapter.adapter;

import android.text.TextUtils;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.IConfigAdapter;
import com.alibaba.aliweex.utils.WXUriUtil;
import com.taobao.android.weex_framework.performance.IWMApmMonitorAdapter;
import com.taobao.monitor.performance.IWXApmAdapter;

public class WMAPMAdapter implements IWMApmMonitorAdapter {
    private IWXApmAdapter mAliHaAdapter;
    private boolean mHasStarted;
    /**
     * -2 means not yet evaluated; -1 means evaluation failed or was unavailable; any other value
     * is the evaluator's result.
     */
    private static int sDeviceLevel = -2;
    public String instanceId;

    /**
     * Cleared after the evaluator throws once, so later instances skip the try and use -1.
     */
    private static boolean sAliHaClassFound = true;

    private void recordDeviceLevel() {
        IConfigAdapter configAdapter = AliWeex.getInstance().getConfigAdapter();
        if (configAdapter == null) {
            return;
        }
        // Enabled unless the config returns a string other than "true" (case-insensitive), because
        // the default value is "true".
        if (Boolean.valueOf(configAdapter.getConfig("wxapm", "collectDeviceLevel", "true"))) {
            if (sDeviceLevel == -2) {
                if (sAliHaClassFound) {
                    try {
                        com.ali.alihadeviceevaluator.b.e emEvaluateResult = com.ali.alihadeviceevaluator.b.h().j();
                        sDeviceLevel = (emEvaluateResult == null) ? -1 : emEvaluateResult.a;
                    } catch (Throwable throwable) {
                        //Didn't find this class,need no try catch next time
                        sAliHaClassFound = false;
                        sDeviceLevel = -1;
                    }
                } else {
                    sDeviceLevel = -1;
                }
            }
            // The reported value is shifted by one, so an unavailable level is reported as 0; for
            // example, a cached -1 gives 0.
            addProperty("wxDeviceLevel", sDeviceLevel + 1);
        }
    }

    public WMAPMAdapter() {
    }

    @Override
    public void onStart(String instanceId) {
        if (TextUtils.isEmpty(instanceId)) {
            return;
        }
        if (mHasStarted) {
            return;
        }
        this.instanceId = instanceId;
        // If creation returns null, mHasStarted stays false, so a later onStart retries.
        mAliHaAdapter = j50.a_2.a().createApmAdapter();
        if (mAliHaAdapter != null) {
            mAliHaAdapter.onStart(instanceId);
            recordDeviceLevel();
            mHasStarted = true;
        }
    }

    @Override
    public void onStage(String stage, long timestamp) {
        if (mAliHaAdapter != null) {
            mAliHaAdapter.onStage(stage, timestamp);
        }
    }

    @Override
    public void addProperty(String key, Object value) {
        if (mAliHaAdapter == null) {
            return;
        }
        mAliHaAdapter.addProperty(key, value);
    }

    @Override
    public void addStats(String key, double value) {
        if (mAliHaAdapter == null) {
            return;
        }
        mAliHaAdapter.addStatistic(key, value);
    }

    @Override
    public void onEvent(String eventName, Object eventOutput) {
        if (mAliHaAdapter == null) {
            return;
        }
        mAliHaAdapter.onEvent(eventName, eventOutput);
    }

    @Override
    public void onAppear() {
        if (mAliHaAdapter == null) {
            return;
        }
        // onAppear and onDisappear map to the adapter's no-argument onStart and onStop, distinct
        // from the instance-level onStart.
        mAliHaAdapter.onStart();
    }

    @Override
    public void onDisappear() {
        if (mAliHaAdapter == null) {
            return;
        }
        mAliHaAdapter.onStop();
    }

    @Override
    public void onEnd() {
        if (mAliHaAdapter == null) {
            return;
        }
        mAliHaAdapter.onEnd();
    }

    @Override
    public String parseReportUrl(String url) {
        String ret = WXUriUtil.getRealNameFromNameOrUrl(url, false);
        // An empty parsed name is replaced by the literal "emptyParseUrl".
        return TextUtils.isEmpty(ret) ? "emptyParseUrl" : ret;
    }

    @Override
    public void onSubProcedureStage(String stage, String s1) {

    }

    @Override
    public void onSubProcedureEvent(String stage, String s1) {

    }

    @Override
    public void setSubProcedureProperties(String stage, String s1, Object o) {

    }

    @Override
    public void setSubProcedureStats(String stage, String s1, double v) {

    }
}
