/*
 * Decides whether cached mini-app info can be reused, fetches fresh info through AppInfoClient,
 * and persists the results through AppInfoStorage. getLoadStrategy compares a cached entry's
 * lastRequestTimeStamp against a sync window and an async window. Those windows come from
 * defaults, the stored AcceleratorConfig, or remote per-bizType and per-appId configs, and the
 * result is SYNC_LOAD, ASYNC_LOAD or NONE. loadAppInfo, reached through dispatchRequest or
 * getAppInfoAsync, requests the apps, validates them, reports to the callback and the launch
 * monitor, then caches them. The shared state is the persisted AcceleratorConfig, whose important
 * items carry an expired flag: setImportantConfig raises it, and syncExpiredImportantApps and
 * loadAppInfo clear it after a successful fetch.
 */
package com.alibaba.triver.center;

import android.text.TextUtils;

import lib.common.base.R;
import lib.common.base.center.storage.AppInfoStorage;
import app.lib.triver.runtime.support.utils.ResourceUtils;
import lib.common.base.runtime.data.helper.SpHelper;
import lib.common.base.runtime.data.monitor.LaunchEvent;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.center.storage.AppInfoDao;
import com.alibaba.triver.common.TriverError;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.request.appinfo.TriverAppModel;
import com.alibaba.triver.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * INTERNAL:APPInfo 管理类
 *
 */
public class AppInfoCenterInternal {
    public static final String LOG_TAG = "AriverTriver:AppInfoCenter";

    /**
     * 最大同步等待请求时长；默认24hour，单位秒
     */
    public static final long DEFAULT_MAX_SYNC_TIME = 24 * 3600;

    /**
     * 最大异步等待请求时長；默认30min，单位秒
     */
    public static final long DEFAULT_MAX_ASYNC_TIME = 30 * 60;

    /**
     * 本地开发时使用的appInfo cache，key appId,value json (兼容老架构)
     */
    public static Map<String, String> appJsonCache = new HashMap<>();

    /**
     * 梯次策略加载,通过appId获取AppInfo
     *
     * @param requestParams
     */
    public static void dispatchRequest(final AppInfoCenterInternal center, AppRequestParams requestParams, AppInfoCallBack callBack) {
        // Runs loadAppInfo synchronously on the caller's thread, so the callback fires before this
        // returns; getAppInfoAsync is the variant that moves the work onto an executor.
        center.loadAppInfo(requestParams, callBack);
    }

    /**
     * 静默同步过期APP
     */
    public void syncExpiredImportantApps() {
        // Nothing to sync without a stored config or an important list; expired flags are only
        // ever set by setImportantConfig.
        AcceleratorConfig acceleratorConfig = AppInfoStorage.getInstance().getAcceleratorConfig();
        if (acceleratorConfig == null || acceleratorConfig.important == null) {
            return;
        }

        //取出过期的appId
        Map<String, AcceleratorConfig.ConfigItem> expiredAppMap = new HashMap<>();
        // Keys the expired items by appId, so if the list holds the same appId twice, the later
        // item wins; the map holds the same objects that live in acceleratorConfig.important.
        for (AcceleratorConfig.ConfigItem item : acceleratorConfig.important) {
            if (item.expired) {
                expiredAppMap.put(item.appId, item);
            }
        }

        if (expiredAppMap.isEmpty()) {
            RVLogger.d(LOG_TAG, "need not dataSync!");
            return;
        }

        //过期的appId按最新版本请求
        Set<String> appIds = expiredAppMap.keySet();
        // The version "*" asks for the latest version, and getRequests leaves the version field
        // out for it.
        Map<String, String> twins = new HashMap<>();
        for (String appId : appIds) {
            twins.put(appId, "*");
        }
        if (twins.isEmpty()) {
            return;
        }

        // If no client is registered this returns quietly, leaving every flag expired so a later
        // call retries.
        AppInfoClient appInfoClient = RVProxy.get(AppInfoClient.class);
        if (appInfoClient == null) {
            return;
        }
        // Only extRequest is filled and mainRequest stays null, so getRequests emits just the
        // expired apps.
        AppRequestParams appRequestParams = new AppRequestParams();
        appRequestParams.extRequest = twins;
        List<TriverAppModel> models = appInfoClient.requestAppInfo(appRequestParams);

        if (models == null || models.isEmpty()) {
            RVLogger.d(LOG_TAG, "dataSync requestAppInfo error!");
            return;
        }

        List<AppInfoDao> daos = new ArrayList<>();
        for (TriverAppModel triverAppModel : models) {
            // Only successful models are cached; apps whose fetch failed keep expired = true and
            // are retried on the next sync.
            if (triverAppModel.success) {
                AcceleratorConfig.ConfigItem configItem = expiredAppMap.get(triverAppModel.getAppInfoModel().getAppId());
                if (configItem != null) {
                    // This mutates the item held inside acceleratorConfig.important, which is why
                    // saving acceleratorConfig below persists the cleared flag.
                    configItem.expired = false;
                }

                AppInfoDao appInfoDao = new AppInfoDao();
                appInfoDao.appId = triverAppModel.getAppInfoModel().getAppId();

                appInfoDao.appInfo = triverAppModel;
                // A fresh request time places the entry inside the NONE window of getLoadStrategy
                // until the async limit passes again.
                appInfoDao.lastRequestTimeStamp = System.currentTimeMillis();
                appInfoDao.version = triverAppModel.getAppVersion();
                daos.add(appInfoDao);
            }
        }
        // The config is saved only when at least one app succeeded, because no flag changes
        // otherwise.
        if (!daos.isEmpty()) {
            AppInfoStorage.getInstance().saveAppInfoDaos(daos);
            AppInfoStorage.getInstance().saveAcceleratorConfig(acceleratorConfig);
        }

        RVLogger.d(LOG_TAG, "dataSync finish!");
    }

    /**
     * 设置小程序最大同步请求时长
     *
     * @param maxSyncDataSec  同步等待请求时长默认设置为24hour，单位秒
     * @param maxAsyncDataSec 异步等待请求时长默认设置为30min，单位秒
     */
    public void setLoadTimeLimits(long maxSyncDataSec, long maxAsyncDataSec) {
        // A negative value falls back to the default; zero is kept as-is, which makes the matching
        // window zero wide.
        if (maxSyncDataSec < 0) {
            maxSyncDataSec = DEFAULT_MAX_SYNC_TIME;
        }
        if (maxAsyncDataSec < 0) {
            maxAsyncDataSec = DEFAULT_MAX_ASYNC_TIME;
        }

        // Creates an empty config when none is stored, so limits can be set before any important
        // apps are configured.
        AcceleratorConfig acceleratorConfig = AppInfoStorage.getInstance().getAcceleratorConfig();
        if (acceleratorConfig == null) {
            acceleratorConfig = new AcceleratorConfig();
        }
        // Seconds are stored as milliseconds, for example 1800 s becomes 1,800,000 ms.
        acceleratorConfig.maxAsyncTime = maxAsyncDataSec * 1000;
        acceleratorConfig.maxSyncTime = maxSyncDataSec * 1000;
        AppInfoStorage.getInstance().saveAcceleratorConfig(acceleratorConfig);
        RVLogger.d(LOG_TAG, "set maxSyncDataSec to " + maxSyncDataSec + " set maxAsyncDataSec to " + maxAsyncDataSec);
    }

    /**
     * 设置重点小程序配置
     *
     * @param importantAppIds 重点小程序appId
     */
    public void setImportantConfig(List<AcceleratorConfig.ConfigItem> importantAppIds) {
        // A null or empty list returns early and leaves the stored list as it was, so this method
        // cannot clear the important apps.
        if (importantAppIds == null || importantAppIds.isEmpty()) {
            return;
        }
        AcceleratorConfig acceleratorConfig = AppInfoStorage.getInstance().getAcceleratorConfig();
        if (acceleratorConfig == null) {
            acceleratorConfig = new AcceleratorConfig();
        }
        List<AcceleratorConfig.ConfigItem> history = acceleratorConfig.important;
        // With no history, the new items are stored with whatever expired values they arrived
        // with.
        if (history == null || history.isEmpty()) {
            acceleratorConfig.important = importantAppIds;
        } else {
            //缓存的配置
            Map<String, AcceleratorConfig.ConfigItem> cacheConfigMap = new HashMap<>();
            // Null history items are skipped, and for a duplicate appId the later item replaces
            // the earlier one.
            for (AcceleratorConfig.ConfigItem item : history) {
                if (item != null) {
                    cacheConfigMap.put(item.appId, item);
                }
            }

            for (AcceleratorConfig.ConfigItem item : importantAppIds) {
                AcceleratorConfig.ConfigItem historyConfig = cacheConfigMap.get(item.appId);
                // For a new appId, or one whose history is already expired, the incoming item
                // keeps its own expired value and the old flag is not copied over.
                if (historyConfig == null || historyConfig.expired) {
                    continue;
                }
                // A changed timestamp marks the app expired; for example, history 100 and new 200
                // give expired = true, which makes getLoadStrategy use its strategy and makes
                // syncExpiredImportantApps refetch it.
                if (historyConfig.timeStamp != item.timeStamp) {
                    item.expired = true;
                    RVLogger.d(LOG_TAG, "appId:" + historyConfig.appId + " expired!");
                    continue;
                }
                // Same timestamp and not expired in history: the app stays fresh.
                item.expired = false;
            }

            // The new list replaces the history wholesale, so appIds found only in the history are
            // dropped.
            acceleratorConfig.important = importantAppIds;
        }
        AppInfoStorage.getInstance().saveAcceleratorConfig(acceleratorConfig);
        RVLogger.d(LOG_TAG, "setImportantConfig finish!");
    }

    /**
     * 梯次加载策略
     *
     * @param appId
     * @return
     */
    public AppInfoStrategy getLoadStrategy(String appId, String version) {
        // An empty version is normalised to "*" so it looks up the same storage key as a request
        // for any version.
        version = TextUtils.isEmpty(version) ? "*" : version;
        AppInfoDao localCache = AppInfoStorage.getInstance().getAppInfoDao(appId, version);
        // Without a cache entry the method falls through to SYNC_LOAD, because there is nothing to
        // show while waiting.
        if (localCache != null) {
            RVLogger.d(LOG_TAG, "Has appInfo in local cache!");
            //同步网络请求请求时限
            long maxSyncDataTimestamp = System.currentTimeMillis() - DEFAULT_MAX_SYNC_TIME * 1000;
            //超过该时限使用缓存,异步更新
            long maxASyncDataTimestamp = System.currentTimeMillis() - DEFAULT_MAX_ASYNC_TIME * 1000;

            AcceleratorConfig acceleratorConfig = AppInfoStorage.getInstance().getAcceleratorConfig();
            LoadTime loadTimeByBizType = null;

            // Window precedence is: the defaults, then the stored config limits, then the
            // per-appId important config if present, else the bizType config; without a stored
            // config only the bizType config can override the defaults.
            if (acceleratorConfig != null) {
                maxSyncDataTimestamp = System.currentTimeMillis() - acceleratorConfig.getMaxSyncTime();
                maxASyncDataTimestamp = System.currentTimeMillis() - acceleratorConfig.getMaxAsyncTime();
                loadTimeByBizType = getLoadTimeByBizType(localCache.appInfo);
                AcceleratorConfig.ConfigItem importantConfig =
                        AppInfoStorage.getInstance().getAcceleratorConfig().getImportantConfig(appId);

                // A per-appId remote config wins over the bizType config when both exist.
                LoadTime customLoadTime = getImportantLoadTime(appId);
                if (customLoadTime == null) {
                    customLoadTime = loadTimeByBizType;
                }

                // Missing JSON keys read as 0, so with only maxSyncSeconds 3600 set, the async
                // window becomes now and a cache fetched 10 minutes ago gives ASYNC_LOAD.
                if (customLoadTime != null) {
                    maxSyncDataTimestamp = System.currentTimeMillis()
                            - customLoadTime.maxSyncSeconds * 1000;
                    maxASyncDataTimestamp = System.currentTimeMillis()
                            - customLoadTime.maxAsyncSeconds * 1000;
                }

                // An expired important app skips the time windows entirely: the strategy string
                // "syncLoad" forces a blocking fetch, and any other value lets the cache be used
                // while refreshing.
                if (importantConfig != null && importantConfig.expired) {
                    //如果是过期的重点配置则根据desc选择策略
                    AppInfoStrategy strategy = AppInfoStrategy.getStrategy(importantConfig.strategy);
                    if (AppInfoStrategy.SYNC_LOAD == strategy) {
                        RVLogger.d(LOG_TAG, "Important app local cache expired, strategy syncLoad!");
                        return AppInfoStrategy.SYNC_LOAD;
                    } else {
                        RVLogger.d(LOG_TAG, "Important app local cache expired, strategy asyncLoad.");
                        return AppInfoStrategy.ASYNC_LOAD;
                    }
                }
            } else {
                loadTimeByBizType = getLoadTimeByBizType(localCache.appInfo);
                if (loadTimeByBizType != null) {
                    maxSyncDataTimestamp = System.currentTimeMillis()
                            - loadTimeByBizType.maxSyncSeconds * 1000;
                    maxASyncDataTimestamp = System.currentTimeMillis()
                            - loadTimeByBizType.maxAsyncSeconds * 1000;
                }
            }

            //请求时间在同步区间,需要进行同步请求
            if (localCache.lastRequestTimeStamp <= (maxSyncDataTimestamp)) {
                // Example with the defaults: a cache fetched 2 hours ago is newer than 24 h but
                // older than 30 min, so the result is ASYNC_LOAD; one fetched 10 minutes ago
                // passes both checks and gets NONE.
                return AppInfoStrategy.SYNC_LOAD;
            } else if (localCache.lastRequestTimeStamp <= (maxASyncDataTimestamp)) {
                RVLogger.d(LOG_TAG, "Local cache over maxASyncTime, asyncLoad strategy!");
                return AppInfoStrategy.ASYNC_LOAD;
            }
            //更新使用时间
            Runnable updateUsedTimeTask = new Runnable() {
                @Override
                public void run() {
                    // The write runs only on the NONE path, so only caches used as-is get a new
                    // last-used time.
                    localCache.lastUsedTimeStamp = System.currentTimeMillis();
                    AppInfoStorage.getInstance().saveAppInfoDao(localCache);
                }
            };
            // Saving on the IDLE executor keeps the storage write off the path that returns the
            // strategy.
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IDLE).execute(updateUsedTimeTask);
            RVLogger.d(LOG_TAG, "Local cache can be used.");
            return AppInfoStrategy.NONE;
        }
        //没有缓存走同步策略
        RVLogger.d(LOG_TAG, "No appInfo in local cache! strategy syncLoad.");
        return AppInfoStrategy.SYNC_LOAD;
    }

    /**
     * 通过appId请求AppInfo
     *
     * @param requestParams
     */
    private void loadAppInfo(AppRequestParams requestParams, AppInfoCallBack callBack) {
        // Each failure path below reports the same code and message first to the callback, then to
        // the launch monitor.
        AppInfoClient appInfoClient = RVProxy.get(AppInfoClient.class);
        if (appInfoClient == null) {
            callBack.onError(TriverError.SYSTEM_ERROR.errorCode, ResourceUtils.getString(TriverError.EMPTY_REQUEST_APP.errorMsgResId), null);
            commitLaunchError(requestParams, TriverError.SYSTEM_ERROR.errorCode, ResourceUtils.getString(TriverError.EMPTY_REQUEST_APP.errorMsgResId), null);
            return;
        }
        List<TriverAppModel> models = appInfoClient.requestAppInfo(requestParams);

        // A null or empty response fails the whole request, even when no main appId was asked for.
        if (models == null || models.isEmpty()) {
            callBack.onError(TriverError.EMPTY_REQUEST_APP.errorCode,
                    ResourceUtils.getString(R.string.triver_appinfo_result_empty), null);
            commitLaunchError(requestParams, TriverError.EMPTY_REQUEST_APP.errorCode,
                    ResourceUtils.getString(R.string.triver_appinfo_result_empty), null);
            RVLogger.d(LOG_TAG, "requestAppInfo error!");
            return;
        }
        // requestParams.mainRequest must be set here, because it is dereferenced without a null
        // check.
        String mainRequestAppId = requestParams.mainRequest.first;
        try {
            // Debug builds log the full params as JSON and other builds log only the main appId; a
            // serialisation failure is logged and does not stop the load.
            RVLogger.d(LOG_TAG, (CommonUtils.isDebuggable() ? JSON.toJSONString(
                    requestParams) : mainRequestAppId) + " requestAppInfo finish!");
        } catch (Exception e) {
            RVLogger.e("Triver", "log error", e);
        }

        List<AppModel> successAppModels = new ArrayList<>();
        List<AppInfoDao> daos = new ArrayList<>();
        TriverAppModel mainResultModel = null;
        AcceleratorConfig acceleratorConfig = AppInfoStorage.getInstance().getAcceleratorConfig();
        boolean needSave4important = false;
        // Valid models become cache entries and success results; mainResultModel is taken whether
        // or not it is valid, so that its error fields can be reported.
        for (TriverAppModel triverAppModel : models) {
            if (isValidModel(triverAppModel)) {
                AppInfoDao appInfoDao = new AppInfoDao();
                appInfoDao.appId = triverAppModel.getAppId();

                appInfoDao.appInfo = triverAppModel;
                //请求起始时间
                appInfoDao.lastRequestTimeStamp = System.currentTimeMillis();
                //使用时间取值和请求初始化时间一致
                appInfoDao.lastUsedTimeStamp = appInfoDao.lastRequestTimeStamp;
                appInfoDao.version = triverAppModel.getAppVersion();

                // Only the main app's entry gets the request type, and with developer versions
                // enabled its stored version becomes the developer version.
                if (mainRequestAppId.equals(triverAppModel.getAppId())) {
                    //主appId才需要处理type, 目前只需要主appId对应应用信息有type即可。
                    if (null != requestParams.mainRequestType) {
                        appInfoDao.type = requestParams.mainRequestType;
                        if (CommonUtils.useDeveloperVersion() && triverAppModel.getAppInfoModel() != null) {
                            appInfoDao.version = triverAppModel.getAppInfoModel().getDeveloperVersion();
                        }
                    }
                }

                daos.add(appInfoDao);
                successAppModels.add(triverAppModel);

                // A successful fetch of an important app clears its expired flag; the config is
                // written once, after the loop, only if some flag changed.
                if (acceleratorConfig != null) {
                    //判断是否为重点小程序，并重置根据误差时长判断的过期状态
                    AcceleratorConfig.ConfigItem importantConfigItem = acceleratorConfig.getImportantConfig(
                            triverAppModel.getAppId());
                    if (importantConfigItem != null) {
                        importantConfigItem.expired = false;
                        needSave4important = true;
                    }
                }
            }
            if (mainRequestAppId.equals(triverAppModel.getAppId())) {
                mainResultModel = triverAppModel;
            }
        }

        // Without a main appId the call succeeds even when no model was valid, and the callback
        // then gets an empty list.
        if (TextUtils.isEmpty(mainRequestAppId)) {
            //无主appId
            callBack.onSuccess(successAppModels);
            commitLaunchSuccess(requestParams);
        } else {
            if (mainResultModel != null) {
                // The server's display fields for a failed main app are forwarded to the callback
                // and monitor as errorInfo.
                if (isValidModel(mainResultModel)) {
                    callBack.onSuccess(successAppModels);
                    commitLaunchSuccess(requestParams);
                } else {
                    JSONObject errorInfo = new JSONObject();
                    errorInfo.put("errorInfo", mainResultModel.errorInfo);
                    errorInfo.put("buttonText", mainResultModel.buttonText);
                    errorInfo.put("buttonUrl", mainResultModel.buttonUrl);
                    errorInfo.put("errorLogo", mainResultModel.errorLogo);
                    errorInfo.put("errorSubInfo", mainResultModel.errorSubInfo);
                    errorInfo.put("downgradeUrl", mainResultModel.downgradeUrl);
                    callBack.onError(mainResultModel.errorCode, mainResultModel.errorMsg, errorInfo);
                    commitLaunchError(requestParams, mainResultModel.errorCode, mainResultModel.errorMsg, errorInfo);
                }
            } else {
                // The main appId is missing from the response, so it is reported as an empty
                // request.
                callBack.onError(TriverError.EMPTY_REQUEST_APP.errorCode, ResourceUtils.getString(TriverError.EMPTY_REQUEST_APP.errorMsgResId), null);
                commitLaunchError(requestParams, TriverError.EMPTY_REQUEST_APP.errorCode,
                        ResourceUtils.getString(TriverError.EMPTY_REQUEST_APP.errorMsgResId), null);
            }
        }
        //需要缓存时放入缓存中
        if (requestParams.needCache && !daos.isEmpty()) {
            // Caching runs after the callback and even when the main app failed, so valid
            // secondary apps are still stored.
            AppInfoStorage.getInstance().saveAppInfoDaos(daos);
        }
        if (needSave4important) {
            AppInfoStorage.getInstance().saveAcceleratorConfig(acceleratorConfig);
        }
    }

    /**
     * 从本地缓存获取AppInfo，缓存类型与type不一致时返回null
     *
     * @param type
     * @param appId
     * @param version
     * @return
     */
    public AppModel getAppInfo(String type, String appId, String version) {
        // Same "*" normalisation as getLoadStrategy, so both read the same entry.
        version = TextUtils.isEmpty(version) ? "*" : version;
        AppInfoDao cache = AppInfoStorage.getInstance().getAppInfoDao(appId, version);
        if (cache != null) {
            // An entry with no type matches any requested type; an entry with a type matches only
            // the same type, and a mismatch returns null.
            if (cache.appInfo == null || (!TextUtils.isEmpty(cache.type) && !cache.type.equals(type))) {
                return null;
            }
            if (!TextUtils.isEmpty(cache.type) && !cache.type.equals(type)) {
                RVLogger.d(LOG_TAG, appId + " getAppInfo success but type is " + cache.type);
                return null;
            }
            RVLogger.d(LOG_TAG, appId + " getAppInfo success");
            return cache.appInfo;
        } else if (appJsonCache.containsKey(appId)) {
            try {
                AppModel appInfoModel = JSON.parseObject(appJsonCache.get(appId), AppModel.class);
                if (appInfoModel != null) {
                    AppInfoDao appInfoDao = new AppInfoDao();
                    appInfoDao.appId = appInfoModel.getAppId();

                    appInfoDao.appInfo = appInfoModel;
                    //请求起始时间
                    appInfoDao.lastRequestTimeStamp = System.currentTimeMillis();
                    //使用时间取值和请求初始化时间一致
                    appInfoDao.lastUsedTimeStamp = appInfoDao.lastRequestTimeStamp;
                    // Parse failures are swallowed, and the method then returns null.
                    appInfoDao.version = (appInfoModel).getAppVersion();

                    AppInfoStorage.getInstance().saveAppInfoDao(appInfoDao);
                    return appInfoModel;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 清理超过时长未使用的缓存
     *
     * @param expiredTimeSec
     */
    public void clearUnusedCache(long expiredTimeSec) {
        // The first call only records a timestamp; later calls clear only once the last clearing
        // is older than expiredTimeSec.
        long lastClearTimeStamp = SpHelper.getLong("lastClearTimeStamp", -1);
        if (lastClearTimeStamp == -1) {
            SpHelper.putLong("lastClearTimeStamp", System.currentTimeMillis());
            return;
        }

        // expiredTimeSec is both the throttle and the unused-age limit; for example, 86400 with a
        // last clearing 30 h ago clears, while 10 h ago does nothing.
        if (lastClearTimeStamp < (System.currentTimeMillis() - expiredTimeSec * 1000)) {

            List<String> filters = null;
            // The appIds of important apps are passed as filters so they are never cleared.
            if (AppInfoStorage.getInstance().getAcceleratorConfig() != null && AppInfoStorage.getInstance().getAcceleratorConfig().important != null) {
                List<AcceleratorConfig.ConfigItem> important = AppInfoStorage.getInstance().getAcceleratorConfig().important;
                filters = new ArrayList<>();
                for (AcceleratorConfig.ConfigItem item : important) {
                    filters.add(item.appId);
                }
            } else {
                filters = new ArrayList<>();
            }
            //该appId不清理
            filters.add("66666692");

            //清理满足条件数据
            AppInfoStorage.getInstance().clearUnusedAppInfos(expiredTimeSec * 1000, filters);

            // The timestamp is refreshed only after a clearing, so skipped calls do not push the
            // next clearing back.
            SpHelper.putLong("lastClearTimeStamp", System.currentTimeMillis());
            RVLogger.d(LOG_TAG, "clearUnusedCache finish!");
        }
    }

    /**
     * 异步获取app信息
     *
     * @param requestParams 参数
     * @param callBack
     */
    public void getAppInfoAsync(final AppRequestParams requestParams, final AppInfoCallBack callBack) {
        // The wrapper callback checks for null, so callers may pass a null callBack and still
        // trigger loading and caching.
        Runnable loadTask = new Runnable() {
            @Override
            public void run() {
                dispatchRequest(AppInfoCenterInternal.this, requestParams, new AppInfoCallBack() {
                    @Override
                    public void onError(String errorCode, String errorDetail, JSONObject errorInfo) {
                        if (callBack != null) {
                            callBack.onError(errorCode, errorDetail, errorInfo);
                        }
                    }

                    @Override
                    public void onSuccess(List<AppModel> appInfoModels) {
                        if (callBack != null) {
                            callBack.onSuccess(appInfoModels);
                        }
                    }
                });
            }
        };
        // Loading runs on the URGENT executor, so the callback fires on that executor's thread and
        // not on the caller's.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT).execute(loadTask);
    }

    public void clearCache() {
        // Clears the in-memory JSON fallback as well as stored entries, so getAppInfo cannot
        // rebuild them from JSON.
        if (appJsonCache != null) {
            appJsonCache.clear();
        }
        AppInfoStorage.getInstance().clearAppInfos(null);
    }

    private void commitLaunchError(AppRequestParams requestParams, String errorCode, String errMsg, JSONObject errorInfo) {
        // Any failure, including a null mainRequest or monitor proxy, is caught and logged so
        // reporting never breaks the load; errors carry percent 0.0.
        try {
            String mainRequestAppId = requestParams.mainRequest.first;
            String mainRequestVersion = requestParams.mainRequest.second;
            LaunchEvent launchEvent = LaunchEvent.builder()
                    .setAppId(mainRequestAppId)
                    .setVersion(mainRequestVersion)
                    .setScene("appInfo")
                    .setErrorCode(errorCode)
                    .setErrorMessage(errMsg).setPercent(0.0)
                    .build();
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(launchEvent);
        } catch (Exception e) {
            RVLogger.e(LOG_TAG, e.toString());
        }
    }

    private void commitLaunchSuccess(AppRequestParams requestParams) {
        // Success events carry percent 1.0 and no error fields; failures are logged as warnings.
        try {
            String mainRequestAppId = requestParams.mainRequest.first;
            String mainRequestVersion = requestParams.mainRequest.second;
            LaunchEvent launchEvent = LaunchEvent.builder()
                    .setAppId(mainRequestAppId)
                    .setVersion(mainRequestVersion)
                    .setScene("appInfo").setPercent(1.0)
                    .build();
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(launchEvent);
        } catch (Exception e) {
            RVLogger.w(LOG_TAG, e.toString());
        }
    }

    /**
     * 校验小程序请求实体是否有效
     *
     * @param result
     * @return
     */
    private boolean isValidModel(TriverAppModel result) {
        // A model is valid only if it succeeded, has an app info model and has a non-empty package
        // URL; a success without a package URL counts as a failure.
        if (result == null || !result.success) {
            return false;
        }
        if (result.getAppInfoModel() == null) {
            return false;
        }
        if (TextUtils.isEmpty(result.getAppInfoModel().getPackageUrl())) {
            return false;
        }
        return true;
    }

    /**
     * 根据app的业务类型，获取应用容忍的最大启动时长
     *
     * @param app 小程序app信息
     * @return 容忍的最大启动时长
     */
    private LoadTime getLoadTimeByBizType(AppModel app) {
        if (app == null || null == app.getExtendInfos()) {
            return null;
        }

        try {
            JSONObject extendInfo = app.getExtendInfos();
            String bizType = extendInfo.getString("bizType");
            if (TextUtils.isEmpty(bizType)) {
                return null;
            }

            // The config key adds the subtype when present; for example, bizType A with subBizType
            // B gives the key trv_miniapp_biztype_A_B.
            String key = "trv_miniapp_biztype_" + bizType;
            String subBizType = extendInfo.getString("subBizType");
            if (!TextUtils.isEmpty(subBizType)) {
                key = key + "_" + subBizType;
            }
            Map<String, String> commonConfigs = RVProxy.get(IConfigProxy.class)
                .getConfigsByGroup("triver_common_config");
            if (commonConfigs != null) {
                String s = commonConfigs.get(key);
                if (!TextUtils.isEmpty(s)) {
                    JSONObject json = JSON.parseObject(s);
                    if (json != null) {
                        // These values are read as seconds, since getLoadStrategy multiplies them
                        // by 1000; a missing key gives 0.
                        long maxSyncTime = json.getLongValue("maxSyncTime");
                        long maxAsyncTime = json.getLongValue("maxAsyncTime");

                        LoadTime loadTime = new LoadTime();
                        loadTime.maxSyncSeconds = maxSyncTime;
                        loadTime.maxAsyncSeconds = maxAsyncTime;
                        return loadTime;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            RVLogger.e(LOG_TAG, "getLoadTimeByBizType error", e);
            // Any failure in reading or parsing means no bizType override, and the caller keeps
            // its earlier windows.
            return null;
        }
    }

    /**
     * 获取应用容忍的最大启动时长
     *
     * @param appId 应用ID
     * @return
     */
    private LoadTime getImportantLoadTime(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }

        try {
            Map<String, String> commonConfigs = RVProxy.get(IConfigProxy.class)
                .getConfigsByGroup("triver_important_config");
            if (commonConfigs != null) {
                // The important config group is keyed by appId, and its values use the keys
                // maxSyncSeconds and maxAsyncSeconds rather than the bizType keys.
                String s = commonConfigs.get(appId);
                if (!TextUtils.isEmpty(s)) {
                    JSONObject json = JSON.parseObject(s);
                    if (json != null) {
                        long maxSyncTime = json.getLongValue("maxSyncSeconds");
                        long maxAsyncTime = json.getLongValue("maxAsyncSeconds");

                        LoadTime loadTime = new LoadTime();
                        loadTime.maxSyncSeconds = maxSyncTime;
                        loadTime.maxAsyncSeconds = maxAsyncTime;
                        return loadTime;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            RVLogger.e(LOG_TAG, "getLoadTimeByBizType error", e);
            return null;
        }
    }

    /**
     * Holds a pair of windows in seconds; getLoadStrategy turns them into cutoffs of now minus
     * seconds × 1000.
     */
    public static class LoadTime implements Serializable {
        /**
         * 应用最大容忍的同步启动时长，单位秒
         */
        public long maxSyncSeconds;

        /**
         * 应用最大容忍的异步启动时长，单位秒
         */
        public long maxAsyncSeconds;
    }

}
