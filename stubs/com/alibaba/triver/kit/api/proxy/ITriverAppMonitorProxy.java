// Stand-in for the mini-app runtime (outside code): the host's app monitor (set by the host on RVProxy): launches,
// pages, APIs, preloads, components, resources and shop pages as stats, and alarms and counters.
package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;

import lib.mini.triver.runtime.api.monitor.MonitorRecord;

public interface ITriverAppMonitorProxy extends Proxiable {
    void trackStat(String monitorPoint, MonitorRecord record);

    void commitTriverPerf(MonitorRecord record);

    void commitTriverPerf(MonitorRecord record, double costTime);

    void commitTriverLaunch(MonitorRecord record);

    void commitTriverPageLaunch(MonitorRecord record);

    void commitTriverJSAPI(MonitorRecord record, String apiName, Double error, String errorMessage);

    void commitTRiverPreloadPerf(MonitorRecord record, String preloadType, boolean success, long costTime, int errorCode);

    void commitTriverComponent(MonitorRecord record, String componentName, String componentInfo);

    void commitTriverResourceCache(AppModel appModel, String zCacheKey, String zCacheInfo, boolean isPlugin, boolean fromZCache, boolean succeeded);

    void commitTriverPluginResourceCache(PluginModel pluginModel, String zCacheKey, String zCacheInfo, boolean isPlugin, boolean fromZCache, boolean succeeded);

    void commitTriverShopPerf(MonitorRecord record, String tabKey, String renderType, String url, double shopPageRenderTime);

    void commitTriverDownLoadResource(AppModel appModel, String zCacheKey, String zCacheInfo, boolean isPlugin, boolean fromZCache, boolean succeeded);

    void trackStat(String module, String monitorPoint, JSONObject dimensions, JSONObject measures);

    void trackCounter(String module, String monitorPoint, int value, String arg);

    void trackAlarm(boolean success, String module, String monitorPoint, String errorCode, String errorMsg, String args);
}
