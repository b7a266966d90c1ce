/*
 * Turns mini-app monitoring records and app or plugin models into AppMonitor stats, alarms and
 * counters, most of them under the module "Triver". Each commit method builds a dimensions JSON
 * object with one of four builders (full record-based, API-level, app-model or plugin-model), adds
 * its own keys and a measures object, then hands both to trackStat, which registers the monitor
 * point and commits the values. The two record-based builders also read the page currently tracked
 * by AppLifecycleExtension and global appx and experiment settings, so results depend on which
 * page is current when a commit runs. Each public method wraps its work in try/catch and logs or
 * prints what it catches, so a malformed record normally costs only that one event.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import lib.mini.triver.TriverGlobals;
import lib.mini.triver.runtime.api.config.ExperimentConfig;
import lib.mini.triver.runtime.api.monitor.MonitorRecord;
import lib.mini.triver.runtime.api.utils.MonitorUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.mtop.monitor.TRVMonitor;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.Dimension;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.triver.extensions.AppLifecycleExtension;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.utils.CommonUtils;

/**
 * Holds no state besides the log tag, so one instance can serve every caller of both the kit proxy
 * interface and TRVMonitor.
 */
public class TriverAppMonitorProxyImpl implements ITriverAppMonitorProxy, TRVMonitor {
    public static final String LOG_TAG = "TriverAppMonitorProxy";

    /**
     * Reports to module Triver at the caller's monitor point with the full dimension set. pluginId
     * is stored as a string when extras carries it; otherwise a null pluginId is still put, so the
     * key is registered as a dimension either way.
     */
    @Override
    public void trackStat(String monitorPoint, MonitorRecord record) {
        try {
            JSONObject dimensions = buildDimensions(record, null, null, null);
            if (record.extras == null || !record.extras.containsKey("pluginId")) {
                dimensions.put("pluginId", null);
            } else {
                dimensions.put("pluginId", record.extras.get("pluginId").toString());
            }
            trackStat("Triver", monitorPoint, dimensions, buildMeasures(record, 0.0d));
        } catch (Throwable th) {
            RVLogger.w(LOG_TAG, th.getMessage());
        }
    }

    /**
     * Launch point with a zero fallback cost time, so costTime is 0.0 unless extras carries a
     * timeCost entry that buildMeasures can parse.
     */
    @Override
    public void commitTriverPerf(MonitorRecord record) {
        try {
            trackStat("Triver", "Launch", buildDimensions(record, null, null, null), buildMeasures(record, 0.0d));
        } catch (Throwable th) {
            RVLogger.w(LOG_TAG, th.getMessage());
        }
    }

    /**
     * Same Launch point, but costTime is the fallback. For costTime 350 and no timeCost in extras,
     * both the costTime and timeCost measures are 350.0. A timeCost entry in extras always takes
     * precedence over this argument.
     */
    @Override
    public void commitTriverPerf(MonitorRecord record, double costTime) {
        try {
            trackStat("Triver", "Launch", buildDimensions(record, null, null, null), buildMeasures(record, costTime));
        } catch (Throwable th) {
            RVLogger.w(LOG_TAG, th.getMessage());
        }
    }

    /**
     * Sends exactly what the one-argument commitTriverPerf sends; both report to the Launch point.
     */
    @Override
    public void commitTriverLaunch(MonitorRecord record) {
        try {
            trackStat("Triver", "Launch", buildDimensions(record, null, null, null), buildMeasures(record, 0.0d));
        } catch (Throwable th) {
            RVLogger.w(LOG_TAG, th.getMessage());
        }
    }

    @Override
    public void commitTriverPageLaunch(MonitorRecord record) {
        try {
            JSONObject dimensions = buildDimensions(record, null, null, null);
            // The inner catch keeps a null extras map from dropping the event: the
            // NullPointerException is logged and PageLaunch is still sent without plugin keys.
            // When extras exists but lacks the keys, both are put with null values.
            try {
                dimensions.put("pluginId", record.extras.get("pluginId"));
                dimensions.put("pluginVersion", record.extras.get("pluginVersion"));
            } catch (Exception e) {
                Log.e(LOG_TAG, "commitTriverJSAPI getPluginId error", e);
            }
            trackStat("Triver", "PageLaunch", dimensions, buildMeasures(record, 0.0d));
        } catch (Throwable th) {
            RVLogger.w(LOG_TAG, th.getMessage());
        }
    }

    /**
     * Sends an alarm rather than a stat to Triver/APIMajor. The args string is the JSON text of
     * alarmArgs; errorCode and errorMsg are passed only on failure and appear in the debug log
     * either way.
     */
    @Override
    public void commitMajorAPIAlarm(boolean success, App app, String apiName, String errorCode, String errorMsg, JSONObject rawData) {
        try {
            JSONObject alarmArgs = new JSONObject();
            alarmArgs.put("apiName", apiName);
            // timeStep is the wall-clock time in milliseconds at the moment of the call.
            alarmArgs.put("timeStep", Long.valueOf(System.currentTimeMillis()));
            // App details are added only as far as each nested model is present, so a null app
            // leaves just apiName, timeStep and req_raw_data.
            if (app != null) {
                alarmArgs.put("miniAppId", app.getAppId());
                AppModel appModel = app.getData(AppModel.class);
                if (appModel != null) {
                    AppInfoModel appInfoModel = appModel.getAppInfoModel();
                    if (appInfoModel != null) {
                        alarmArgs.put("miniAppKey", appInfoModel.getAppKey());
                        alarmArgs.put("deployVersion", appInfoModel.getVersion());
                        alarmArgs.put("developVersion", appInfoModel.getDeveloperVersion());
                        TemplateConfigModel templateConfig = appInfoModel.getTemplateConfig();
                        if (templateConfig != null) {
                            alarmArgs.put("templateId", templateConfig.getTemplateId());
                        }
                    }
                }
            }
            // rawData is nested as an object, so it is serialized inside the args string rather
            // than sent separately.
            alarmArgs.put("req_raw_data", rawData);
            if (success) {
                AppMonitor.Alarm.commitSuccess("Triver", "APIMajor", alarmArgs.toJSONString());
            } else {
                AppMonitor.Alarm.commitFail("Triver", "APIMajor", alarmArgs.toJSONString(), errorCode, errorMsg);
            }
            // The debug line logs rawData, not the full alarmArgs string that was committed.
            if (CommonUtils.isDebuggable()) {
                RVLogger.d("TRMonitor", "AppMonitor.trackAlarm ----module:Triver, monitorPoint:APIMajor, errorCode:" + errorCode + ",errorMsg:" + errorMsg + ",args:" + rawData);
            }
        } catch (Throwable th) {
            RVLogger.e(LOG_TAG, th);
        }
    }

    /**
     * Builds the full dimension set for the launch, page, preload, shop and generic points. Record
     * fields go in first, then extras keys with fixed defaults, then data from the current page's
     * app, which can override tabKey, bizType, subBizType and needPermission and fill empty
     * version and template fields. The url and renderType arguments are copied as given; url also
     * decides shopVersion.
     */
    private JSONObject buildDimensions(MonitorRecord record, String tabKey, String renderType, String url) {
        JSONObject dimensions = new JSONObject();
        dimensions.put("miniAppId", record.appId);
        dimensions.put("bucketId", Integer.valueOf(ExperimentConfig.bucketId));
        dimensions.put("miniAppPage", record.page);
        dimensions.put("errorCode", record.errorCode);
        dimensions.put("errorMsg", record.errorMsg);
        dimensions.put("isFirstPage", record.isFirstPage);
        // Both start as null and are replaced only from the current app's extend infos below.
        dimensions.put("bizType", null);
        dimensions.put("subBizType", null);
        dimensions.put("tabKey", tabKey);
        // abTestTag is the one extras key that is omitted, not defaulted, when absent.
        if (record.extras != null && record.extras.containsKey("abTestTag")) {
            dimensions.put("abTestTag", record.extras.get("abTestTag"));
        }
        // Without a processModel entry the value defaults to subProcessPreloadMiss; a present
        // entry is stored through toString.
        if (record.extras == null || !record.extras.containsKey("processModel")) {
            dimensions.put("processModel", "subProcessPreloadMiss");
        } else {
            dimensions.put("processModel", record.extras.get("processModel").toString());
        }
        // Shop pages report their layout version, derived from the page path
        if (!TextUtils.isEmpty(url) && MonitorUtils.isShopUrl(url)) {
            // A shop url containing pages/index_v2/index_v2 at an index greater than zero maps to
            // 4.0; every other shop url maps to 3.0. Non-shop or empty urls get no shopVersion
            // key.
            if (url.indexOf("pages/index_v2/index_v2") > 0) {
                dimensions.put("shopVersion", "4.0");
            } else {
                dimensions.put("shopVersion", "3.0");
            }
        }
        // openModel defaults to normal_link when extras does not name one.
        if (record.extras == null || !record.extras.containsKey("openModel")) {
            dimensions.put("openModel", "normal_link");
        } else {
            dimensions.put("openModel", record.extras.get("openModel").toString());
        }
        // appxVersion comes from the process-wide appx model, and the key is kept with a null
        // value when none is set.
        if (TriverGlobals.appxModel != null) {
            dimensions.put("appxVersion", TriverGlobals.appxModel.getAppVersion());
        } else {
            dimensions.put("appxVersion", null);
        }
        dimensions.put("miniSdkVersion", "1.0");
        // monitorTime defaults to 0.0; currentStage and channelName below default to null instead.
        if (record.extras == null || !record.extras.containsKey("monitorTime")) {
            dimensions.put("monitorTime", Double.valueOf(0.0d));
        } else {
            dimensions.put("monitorTime", record.extras.get("monitorTime"));
        }
        if (record.extras == null || !record.extras.containsKey("currentStage")) {
            dimensions.put("currentStage", null);
        } else {
            dimensions.put("currentStage", record.extras.get("currentStage"));
        }
        if (record.extras == null || !record.extras.containsKey("channelName")) {
            dimensions.put("channelName", null);
        } else {
            dimensions.put("channelName", record.extras.get("channelName"));
        }
        dimensions.put("newStage", record.newStage);
        // needPermission starts at 0 here; addPermissionInfo runs again with the current app's
        // model below and overwrites it when an app with scene params is found.
        addPermissionInfo(dimensions, null);
        // Record values win: each of these four is replaced below only when TextUtils.isEmpty
        // holds, that is null or "", and only from the current app's model.
        String deployVersion = record.deployVersion;
        String developVersion = record.developVersion;
        String templateId = record.templateId;
        String templateVersion = record.templateVersion;
        // The current page is process-wide state from AppLifecycleExtension; nothing here checks
        // that it matches record.page.
        Page currentPage = AppLifecycleExtension.getCurrentPage();
        if (currentPage != null) {
            App app = currentPage.getApp();
            if (app != null) {
                // This replaces the tabKey argument, so a caller-given tabKey survives only when
                // there is no current app.
                dimensions.put("tabKey", MonitorUtils.getTabKey(app));
            }
            if (!(app == null || app.getSceneParams() == null)) {
                AppModel appModel = (AppModel) app.getSceneParams().get("appInfo");
                // Both extend-info keys must be present; the values are read as integers and
                // stored as decimal strings, so a bizType of 3 becomes "3".
                if (!(appModel == null || appModel.getExtendInfos() == null || !appModel.getExtendInfos().containsKey("bizType") || !appModel.getExtendInfos().containsKey("subBizType"))) {
                    dimensions.put("bizType", appModel.getExtendInfos().getInteger("bizType").toString());
                    dimensions.put("subBizType", appModel.getExtendInfos().getInteger("subBizType").toString());
                }
                Bundle startParams = app.getStartParams();
                // enableSkia is "1" whenever the start params contain the key, whatever its value.
                if (startParams == null || !startParams.containsKey("enableSkia")) {
                    dimensions.put("enableSkia", "0");
                } else {
                    dimensions.put("enableSkia", "1");
                }
                addPermissionInfo(dimensions, appModel);
                if (appModel != null && TextUtils.isEmpty(deployVersion)) {
                    deployVersion = appModel.getAppVersion();
                }
                if (appModel != null && TextUtils.isEmpty(developVersion) && appModel.getAppInfoModel() != null) {
                    developVersion = appModel.getAppInfoModel().getDeveloperVersion();
                }
                if (appModel != null && TextUtils.isEmpty(templateId) && appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig() != null) {
                    templateId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
                }
                if (appModel != null && TextUtils.isEmpty(templateVersion) && appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig() != null) {
                    templateVersion = appModel.getAppInfoModel().getTemplateConfig().getTemplateVersion();
                }
            }
        }
        dimensions.put("deployVersion", deployVersion);
        dimensions.put("developVersion", developVersion);
        dimensions.put("templateId", templateId);
        dimensions.put("templateVersion", templateVersion);
        dimensions.put("stage", record.stage);
        dimensions.put("renderType", renderType);
        dimensions.put("url", url);
        return dimensions;
    }

    /**
     * Builds the measures shared by the record-based points: status, the cost time under both
     * costTime and timeCost, and any memory figures from extras.
     */
    private JSONObject buildMeasures(MonitorRecord record, double costTime) {
        JSONObject measures = new JSONObject();
        measures.put("status", record.status);
        // A timeCost entry in extras overrides the argument. With costTime 120 and timeCost "85",
        // both measures become 85.0; with timeCost "abc", parsing fails and both become 0.0, not
        // 120.
        if (record.extras != null && record.extras.get("timeCost") != null) {
            try {
                costTime = Double.parseDouble(record.extras.get("timeCost").toString());
            } catch (Exception e) {
                costTime = 0.0d;
            }
        }
        measures.put("status", record.status);
        measures.put("costTime", Double.valueOf(costTime));
        measures.put("timeCost", Double.valueOf(costTime));
        // Memory keys are added last and only when extras has them.
        addMemoryInfo(record, measures);
        return measures;
    }

    /**
     * Lighter dimension set for the API and component points. It shares record fields, appx,
     * monitorTime, currentStage, needPermission and the version fallback with buildDimensions, but
     * has no bucketId, tabKey, abTestTag, processModel, openModel, shopVersion, enableSkia, stage,
     * renderType or url, and reads extras channel instead of channelName.
     */
    private JSONObject buildApiDimensions(MonitorRecord record) {
        JSONObject dimensions = new JSONObject();
        dimensions.put("miniAppId", record.appId);
        dimensions.put("miniAppPage", record.page);
        dimensions.put("errorCode", record.errorCode);
        dimensions.put("errorMsg", record.errorMsg);
        dimensions.put("isFirstPage", record.isFirstPage);
        dimensions.put("bizType", null);
        dimensions.put("subBizType", null);
        if (TriverGlobals.appxModel != null) {
            dimensions.put("appxVersion", TriverGlobals.appxModel.getAppVersion());
        } else {
            dimensions.put("appxVersion", null);
        }
        dimensions.put("miniSdkVersion", "1.0");
        if (record.extras == null || !record.extras.containsKey("monitorTime")) {
            dimensions.put("monitorTime", Double.valueOf(0.0d));
        } else {
            dimensions.put("monitorTime", record.extras.get("monitorTime"));
        }
        if (record.extras == null || !record.extras.containsKey("currentStage")) {
            dimensions.put("currentStage", null);
        } else {
            dimensions.put("currentStage", record.extras.get("currentStage"));
        }
        if (record.extras == null || !record.extras.containsKey("channel")) {
            dimensions.put("channel", null);
        } else {
            dimensions.put("channel", record.extras.get("channel"));
        }
        dimensions.put("newStage", record.newStage);
        addPermissionInfo(dimensions, null);
        String deployVersion = record.deployVersion;
        String developVersion = record.developVersion;
        String templateId = record.templateId;
        String templateVersion = record.templateVersion;
        Page currentPage = AppLifecycleExtension.getCurrentPage();
        if (currentPage != null) {
            App app = currentPage.getApp();
            if (!(app == null || app.getSceneParams() == null)) {
                AppModel appModel = (AppModel) app.getSceneParams().get("appInfo");
                if (!(appModel == null || appModel.getExtendInfos() == null)) {
                    // Read as strings and set independently, so one can be filled without the
                    // other, unlike buildDimensions which needs both keys.
                    String bizType = appModel.getExtendInfos().getString("bizType");
                    String subBizType = appModel.getExtendInfos().getString("subBizType");
                    if (bizType != null) {
                        dimensions.put("bizType", bizType);
                    }
                    if (subBizType != null) {
                        dimensions.put("subBizType", subBizType);
                    }
                }
                addPermissionInfo(dimensions, appModel);
                if (appModel != null && TextUtils.isEmpty(deployVersion)) {
                    deployVersion = appModel.getAppVersion();
                }
                if (appModel != null && TextUtils.isEmpty(developVersion) && appModel.getAppInfoModel() != null) {
                    developVersion = appModel.getAppInfoModel().getDeveloperVersion();
                }
                if (appModel != null && TextUtils.isEmpty(templateId) && appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig() != null) {
                    templateId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
                }
                if (appModel != null && TextUtils.isEmpty(templateVersion) && appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig() != null) {
                    templateVersion = appModel.getAppInfoModel().getTemplateConfig().getTemplateVersion();
                }
            }
        }
        dimensions.put("deployVersion", deployVersion);
        dimensions.put("developVersion", developVersion);
        dimensions.put("templateId", templateId);
        dimensions.put("templateVersion", templateVersion);
        return dimensions;
    }

    /**
     * Copies startMemory and highMemory only when extras holds them; trackStat later reads each as
     * a double.
     */
    private void addMemoryInfo(MonitorRecord record, JSONObject measures) {
        if (measures != null) {
            if (record.extras != null && record.extras.containsKey("startMemory")) {
                measures.put("startMemory", record.extras.get("startMemory"));
            }
            if (record.extras != null && record.extras.containsKey("highMemory")) {
                measures.put("highMemory", record.extras.get("highMemory"));
            }
        }
    }

    /**
     * A null model yields an empty object. Callers always add zCache keys afterwards, so trackStat
     * still sees at least one dimension. A non-null model is expected to carry an AppInfoModel,
     * whose values fill the id, version and template dimensions.
     */
    private JSONObject buildAppDimensions(AppModel appModel) {
        if (appModel == null) {
            return new JSONObject();
        }
        JSONObject dimensions = new JSONObject();
        AppInfoModel appInfoModel = appModel.getAppInfoModel();
        dimensions.put("miniAppId", appInfoModel.getAppId());
        dimensions.put("deployVersion", appInfoModel.getVersion());
        dimensions.put("developVersion", appInfoModel.getDeveloperVersion());
        if (appInfoModel.getTemplateConfig() != null) {
            dimensions.put("templateId", appInfoModel.getTemplateConfig().getTemplateId());
        }
        addPermissionInfo(dimensions, appModel);
        return dimensions;
    }

    /**
     * Plugin variant of buildAppDimensions: same id and version keys, but no templateId and no
     * needPermission.
     */
    private JSONObject buildPluginDimensions(PluginModel pluginModel) {
        if (pluginModel == null) {
            return new JSONObject();
        }
        JSONObject dimensions = new JSONObject();
        dimensions.put("miniAppId", pluginModel.getAppId());
        dimensions.put("deployVersion", pluginModel.getVersion());
        dimensions.put("developVersion", pluginModel.getDeveloperVersion());
        return dimensions;
    }

    /**
     * The only measure is status; error and errorMessage travel as dimensions, so trackStat turns
     * the error value into a string.
     */
    @Override
    public void commitTriverJSAPI(MonitorRecord record, String apiName, Double error, String errorMessage) {
        try {
            JSONObject dimensions = buildApiDimensions(record);
            dimensions.put("apiName", apiName);
            dimensions.put("error", error);
            dimensions.put("errorMessage", errorMessage);
            // Same guard as in commitTriverPageLaunch: a null extras map is logged and the API
            // event is still sent.
            try {
                dimensions.put("pluginId", record.extras.get("pluginId"));
                dimensions.put("pluginVersion", record.extras.get("pluginVersion"));
            } catch (Exception e) {
                Log.e(LOG_TAG, "commitTriverJSAPI getPluginId error", e);
            }
            JSONObject measures = new JSONObject();
            measures.put("status", record.status);
            trackStat("Triver", "API", dimensions, measures);
        } catch (Throwable th) {
            RVLogger.w(LOG_TAG, th.getMessage());
        }
    }

    /**
     * The errorCode argument replaces the record's errorCode dimension, and preloadResult is 1 on
     * success, 0 otherwise. costTime is widened to double and, as elsewhere, a timeCost in extras
     * takes precedence. Only Exception is caught here, and it is printed rather than logged.
     */
    @Override
    public void commitTRiverPreloadPerf(MonitorRecord record, String preloadType, boolean success, long costTime, int errorCode) {
        try {
            JSONObject dimensions = buildDimensions(record, null, null, null);
            dimensions.put("preloadType", preloadType);
            dimensions.put("errorCode", Integer.valueOf(errorCode));
            JSONObject measures = buildMeasures(record, (double) costTime);
            measures.put("preloadResult", Integer.valueOf(success ? 1 : 0));
            trackStat("Triver", "PreloadResult", dimensions, measures);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty measures object is non-null, so it passes trackStat's check and the point is
     * registered with dimensions only.
     */
    @Override
    public void commitTriverComponent(MonitorRecord record, String componentName, String componentInfo) {
        try {
            JSONObject dimensions = buildApiDimensions(record);
            dimensions.put("componentName", componentName);
            dimensions.put("componentInfo", componentInfo);
            JSONObject measures = new JSONObject();
            trackStat("Triver", "Component", dimensions, measures);
        } catch (Throwable th) {
            RVLogger.w(LOG_TAG, th.getMessage());
        }
    }

    /**
     * Each event counts as exactly one success or one failure, so successCount plus failedCount is
     * 1. source is zCache or http depending on fromZCache.
     */
    @Override
    public void commitTriverResourceCache(AppModel appModel, String zCacheKey, String zCacheInfo, boolean isPlugin, boolean fromZCache, boolean succeeded) {
        try {
            JSONObject dimensions = buildAppDimensions(appModel);
            dimensions.put("zCacheKey", zCacheKey);
            dimensions.put("zCacheInfo", zCacheInfo);
            dimensions.put("isPlugin", Boolean.valueOf(isPlugin));
            if (fromZCache) {
                dimensions.put("source", "zCache");
            } else {
                dimensions.put("source", "http");
            }
            JSONObject measures = new JSONObject();
            if (succeeded) {
                measures.put("successCount", 1);
                measures.put("failedCount", 0);
            } else {
                measures.put("successCount", 0);
                measures.put("failedCount", 1);
            }
            trackStat("Triver", "ResourceCache", dimensions, measures);
        } catch (Throwable th) {
            RVLogger.w(LOG_TAG, th.getMessage());
        }
    }

    /**
     * Reports to the same ResourceCache point as the app variant, so the two are told apart only
     * by the dimensions passed, such as isPlugin.
     */
    @Override
    public void commitTriverPluginResourceCache(PluginModel pluginModel, String zCacheKey, String zCacheInfo, boolean isPlugin, boolean fromZCache, boolean succeeded) {
        try {
            JSONObject dimensions = buildPluginDimensions(pluginModel);
            dimensions.put("zCacheKey", zCacheKey);
            dimensions.put("zCacheInfo", zCacheInfo);
            dimensions.put("isPlugin", Boolean.valueOf(isPlugin));
            if (fromZCache) {
                dimensions.put("source", "zCache");
            } else {
                dimensions.put("source", "http");
            }
            JSONObject measures = new JSONObject();
            if (succeeded) {
                measures.put("successCount", 1);
                measures.put("failedCount", 0);
            } else {
                measures.put("successCount", 0);
                measures.put("failedCount", 1);
            }
            trackStat("Triver", "ResourceCache", dimensions, measures);
        } catch (Throwable th) {
            RVLogger.w(LOG_TAG, th.getMessage());
        }
    }

    /**
     * 1 when the app model has a permission model, otherwise 0; repeated calls overwrite the same
     * key, so the last call decides.
     */
    private void addPermissionInfo(JSONObject dimensions, AppModel appModel) {
        if (appModel == null || appModel.getPermissionModel() == null) {
            dimensions.put("needPermission", 0);
        } else {
            dimensions.put("needPermission", 1);
        }
    }

    /**
     * tabKey, renderType and url reach buildDimensions, where url sets shopVersion and tabKey may
     * be replaced by the current app's. shopPageRenderTime is added beside the usual cost time
     * measures.
     */
    @Override
    public void commitTriverShopPerf(MonitorRecord record, String tabKey, String renderType, String url, double shopPageRenderTime) {
        try {
            JSONObject dimensions = buildDimensions(record, tabKey, renderType, url);
            JSONObject measures = buildMeasures(record, 0.0d);
            measures.put("shopPageRenderTime", Double.valueOf(shopPageRenderTime));
            trackStat("Triver", "ShopPerformance", dimensions, measures);
        } catch (Throwable th) {
            RVLogger.w(LOG_TAG, th.getMessage());
        }
    }

    /**
     * Same shape as commitTriverResourceCache but sent to the Resource point.
     */
    @Override
    public void commitTriverDownLoadResource(AppModel appModel, String zCacheKey, String zCacheInfo, boolean isPlugin, boolean fromZCache, boolean succeeded) {
        try {
            JSONObject dimensions = buildAppDimensions(appModel);
            dimensions.put("zCacheKey", zCacheKey);
            dimensions.put("zCacheInfo", zCacheInfo);
            dimensions.put("isPlugin", Boolean.valueOf(isPlugin));
            if (fromZCache) {
                dimensions.put("source", "zCache");
            } else {
                dimensions.put("source", "http");
            }
            JSONObject measures = new JSONObject();
            if (succeeded) {
                measures.put("successCount", 1);
                measures.put("failedCount", 0);
            } else {
                measures.put("successCount", 0);
                measures.put("failedCount", 1);
            }
            trackStat("Triver", "Resource", dimensions, measures);
        } catch (Throwable th) {
            RVLogger.w(LOG_TAG, th.getMessage());
        }
    }

    /**
     * Does nothing unless there is at least one dimension and a non-null measures object. For
     * dimensions {miniAppId: "a1"} and measures {status: 1}, it registers one dimension and one
     * measure for module/monitorPoint and commits "a1" and 1.0.
     */
    @Override
    public void trackStat(String module, String monitorPoint, JSONObject dimensions, JSONObject measures) {
        try {
            if (dimensions != null && dimensions.size() >= 1 && measures != null) {
                DimensionSet dimensionSet = DimensionSet.create();
                DimensionValueSet dimensionValueSet = DimensionValueSet.create();
                // Dimension values are stored as strings, so numbers and booleans are sent as text
                // and null values stay null.
                for (String dimensionKey : dimensions.keySet()) {
                    dimensionSet.addDimension(new Dimension(dimensionKey));
                    dimensionValueSet.setValue(dimensionKey, dimensions.getString(dimensionKey));
                }
                MeasureSet measureSet = MeasureSet.create();
                MeasureValueSet measureValueSet = MeasureValueSet.create();
                // Every measure value is read as a double, including status and the success and
                // failure counts.
                for (String measureKey : measures.keySet()) {
                    measureSet.addMeasure(new Measure(measureKey));
                    measureValueSet.setValue(measureKey, measures.getDoubleValue(measureKey));
                }
                // Registration runs on every call with the key sets of this call, before the
                // commit that uses them.
                AppMonitor.register(module, monitorPoint, measureSet, dimensionSet, true);
                AppMonitor.Stat.commit(module, monitorPoint, dimensionValueSet, measureValueSet);
                // Unlike trackAlarm, this debug line is not limited to debuggable builds.
                RVLogger.d("TRMonitor", "AppMonitor.trackStat---- module:" + module + ", monitorPoint:" + monitorPoint + ", dim:" + dimensions.toString() + ",measure:" + measures.toString());
            }
        } catch (Throwable th) {
            RVLogger.e(LOG_TAG, th);
        }
    }

    /**
     * The int value is widened to double, and arg is passed through unchanged.
     */
    @Override
    public void trackCounter(String module, String monitorPoint, int value, String arg) {
        try {
            AppMonitor.Counter.commit(module, monitorPoint, arg, (double) value);
        } catch (Throwable th) {
            RVLogger.e(LOG_TAG, th);
        }
    }

    /**
     * Success and failure go to different AppMonitor calls; args is sent as given, and errorCode
     * and errorMsg are passed only on failure.
     */
    @Override
    public void trackAlarm(boolean success, String module, String monitorPoint, String errorCode, String errorMsg, String args) {
        try {
            if (success) {
                AppMonitor.Alarm.commitSuccess(module, monitorPoint, args);
            } else {
                AppMonitor.Alarm.commitFail(module, monitorPoint, args, errorCode, errorMsg);
            }
            // Logged only in debuggable builds, after the alarm is committed.
            if (CommonUtils.isDebuggable()) {
                RVLogger.d("TRMonitor", "AppMonitor.trackAlarm ----module:" + module + ", success: " + success + ", monitorPoint:" + monitorPoint + ", errorCode:" + errorCode + ",errorMsg:" + errorMsg + ",args:" + args);
            }
        } catch (Throwable th) {
            RVLogger.e(LOG_TAG, th);
        }
    }
}
