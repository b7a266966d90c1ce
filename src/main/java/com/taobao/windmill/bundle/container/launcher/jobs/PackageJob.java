/*
 * Prepares an app's code package for a launch and records the result in the shared LaunchContext.
 * execute looks up IWMLAppService and may create an app instance. It then hands off by run mode to
 * one of four loaders: debug, online, online-plus or preview. Each loader fetches app info and
 * downloads a package in its own order, with its own fallbacks. On failure a loader raises a
 * JobError through onJobError, reports to the log and event trackers, and returns false. On
 * success it fills fileLoader, appInfoModel and storage on the context. checkLoadingUpdate is
 * shared by all four loaders and pushes the app name and logo to the job listeners on the main
 * thread as soon as app info is known.
 */
package com.taobao.windmill.bundle.container.launcher.jobs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import lib.windmill.core.log.LogReporter;
import lib.windmill.core.bridge.PerformanceTracker;
import lib.windmill.core.env.bundle.launcher.AppLauncher;
import lib.windmill.core.env.bundle.launcher.LaunchContext;
import lib.windmill.core.env.bundle.launcher.JobError;
import com.taobao.windmill.bundle.container.util.WindmillConfig;
import com.global.seller.center.middleware.log.Logger;
import app.windmill.base.bundle.container.util.Features;
import lib.windmill.core.env.bundle.utils.EventTracker;
import com.taobao.windmill.WMLServiceManager;
import app.windmill.base.bundle.container.storage.PackageLoader;
import app.windmill.base.bundle.container.storage.ZipPackage;
import internal.wml.core.rt.factory.AppInstanceFactory;

import com.alibaba.fastjson.JSON;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.RunMode;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.launcher.AbsLauncherJob;
import com.taobao.windmill.bundle.container.launcher.LauncherJobListener;
import com.taobao.windmill.bundle.container.launcher.LauncherMode;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.util.PerformanceAnalysis;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLAuthService;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Launcher job with no fields of its own; it works only through the LaunchContext passed in and
 * the inherited listener list, log id and onJobError hook.
 */
public class PackageJob extends AbsLauncherJob {

    public PackageJob(String logId, AppLauncher launchConfig) {
        super(logId, launchConfig);
    }

    /**
     * Copies the app's display name and logo into the launch context and notifies each listener,
     * so a loading screen can show them once app info is known. Nothing happens with no listeners,
     * no app info, or both name and logo empty. One non-empty value is enough, and then both
     * fields are overwritten, the other possibly with null or empty.
     */
    private void checkLoadingUpdate(final LaunchContext launchContext, AppInfoModel.InfoModel appInfo) {
        final List<LauncherJobListener> listeners = (List) getListener();
        if(listeners != null && appInfo != null && (!TextUtils.isEmpty(appInfo.appName) || !TextUtils.isEmpty(appInfo.appLogo))) {
            launchContext.loadingLogo = appInfo.appLogo;
            launchContext.loadingName = appInfo.appName;
            // Listener callbacks are posted to the main looper, so they run after this method
            // returns. Because they capture launchContext itself, they read its loading fields as
            // they are at run time, not as they were when posted.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Each listener receives an empty string as the first argument, together with
                    // the whole context.
                    for (LauncherJobListener l : listeners)
                        l.update("", launchContext);
                }
            });
        }
    }

    /**
     * Builds the index key as appId, underscore, version; for example appId "123" and version
     * "1.0.2" give "123_1.0.2" before WindmillConfig.fileIndex maps it.
     */
    private String getLocalFileIndex(String appId, String version) {
        return WindmillConfig.fileIndex(appId + "_" + version);
    }

    /**
     * Picks the cache key by app type: type "2" uses templateZcacheKey, while "1" and any other
     * value, null included, use zCacheKey. Putting the literal first keeps a null type from
     * throwing.
     */
    private String getZCacheKey(AppInfoModel.InfoModel appInfo) {

        String cacheKey;
        if ("1".equals(appInfo.type)) {
            cacheKey = appInfo.zCacheKey;
        } else if ("2".equals(appInfo.type)) {
            cacheKey = appInfo.templateZcacheKey;

        } else {
            cacheKey = appInfo.zCacheKey;
        }
        return cacheKey;
    }

    /**
     * Turns a failed app-info result into a JobError whose code gets an "AI_" prefix, so "500"
     * becomes "AI_500" and a null code becomes "AI_null". When the result carries a model with
     * non-empty errorInfo, its logo, sub info, info and the model itself go into the error.
     * Otherwise the result's message also serves as the sub info. Callers must pass a non-null
     * result.
     */
    private void onGetAppInfoError(IWMLAppService.AppResult<AppInfoModel> appResult) {
        JobError error = new JobError();
        error.errorCode = "AI_" + appResult.errorCode;
        error.errorMessage = appResult.errorMessage;
        if (appResult.data != null && !TextUtils.isEmpty(appResult.data.errorInfo)) {
            error.errorLogo = appResult.data.errorLogo;
            error.errorSubInfo = appResult.data.errorSubInfo;
            error.errorInfo = appResult.data.errorInfo;
            error.appInfo = appResult.data;
        } else {
            error.errorSubInfo = appResult.errorMessage;
        }
        onJobError(error);
    }

    /**
     * Debug mode downloads straight from the original URL, with no cache key and no file index,
     * and then reads app info from inside the package. Missing fields are filled from
     * appCodeModel, and a default model is built when the package has no app info text. Only a
     * failed download makes this return false.
     */
    private boolean packageDebug(Context context, IWMLContext wmlContext, LaunchContext launchContext,
                                 IWMLAppService service, AppCodeModel appCodeModel) {
        IWMLAppService.AppResult result = service.downLoadApp(context,
                appCodeModel.getAppId(), null, appCodeModel.orgUrl, null);

        if (!result.success) {
            JobError error = new JobError();
            error.errorCode = result.errorCode;
            error.errorMessage = result.errorMessage;
            onJobError(error);
            LogReporter.dispatcher.reportError(getLogId(), "launch", "CDN_PACKAGE", LogStatus.ERROR, "debug package down error:" + result.errorCode);
            return false;
        } else {
            LogReporter.dispatcher.report(getLogId(), "launch", "CDN_PACKAGE", LogStatus.SUCCESS, null);
            // The result's traceId serves as the storage label; it ends up in
            // launchContext.storage and later in the timing log.
            String storageType = result.traceId;
            // On success the result data is treated as the downloaded package File.
            ZipPackage zipPackage = PackageLoader.load(context, (File) result.data);
            String json = zipPackage.readAppInfo();
            AppInfoModel.InfoModel appInfo = null;
            AppInfoModel appInfoModel = null;
            // Empty app info text skips parsing and leaves appInfoModel null, which selects the
            // default model below.
            if (!TextUtils.isEmpty(json)) {
                try {
                    appInfo = JSON.parseObject(json, AppInfoModel.InfoModel.class);
                } catch (Exception e) {
                    LogReporter.dispatcher.reportError(getLogId(), "launch", "CDN_PACKAGE", LogStatus.ERROR, "app.info.config json parse error");
                    Logger.error("PackageJob", "packageDebug parseObject error", e);
                    // A parse failure does not fail a debug launch: an empty InfoModel is used and
                    // filled from appCodeModel below.
                    appInfo = new AppInfoModel.InfoModel();
                }
                // Called before the defaults are filled, so listeners see only name and logo found
                // in the package. After a parse failure both are empty and no listener is told.
                checkLoadingUpdate(launchContext, appInfo);
                appInfoModel = new AppInfoModel();
                appInfoModel.appInfo = appInfo;
                // Only blank fields are replaced, so values present in the package take precedence
                // over those from appCodeModel.
                if (appInfo != null) {
                    if (TextUtils.isEmpty(appInfo.appName))
                        appInfo.appName = appCodeModel.getAppName();
                    if (TextUtils.isEmpty(appInfo.appId))
                        appInfo.appId = appCodeModel.getAppId();
                    if (TextUtils.isEmpty(appInfo.appLogo))
                        appInfo.appLogo = appCodeModel.getAppLogo();
                    if (TextUtils.isEmpty(appInfo.frameTempType))
                        appInfo.frameTempType = FrameType.typeName(appCodeModel.getFrameTempType());
                }

            }
            // Reached only when the package had no app info text; the defaults turn drawer and
            // favor on and footprint off.
            if (appInfoModel == null) {
                appInfo = new AppInfoModel.InfoModel();
                appInfo.appId = appCodeModel.getAppId();
                appInfo.appName = appCodeModel.getAppName();
                appInfo.appLogo = appCodeModel.getAppLogo();
                appInfo.frameTempType = FrameType.typeName(appCodeModel.getFrameTempType());
                appInfo.drawerEnable = true;
                appInfo.footPrintEnable = false;
                appInfo.favorEnable = true;
                appInfoModel = new AppInfoModel();
                appInfoModel.appInfo = appInfo;
            }
            // The three context fields are set together, and only on success.
            launchContext.fileLoader = zipPackage;
            launchContext.appInfoModel = appInfoModel;
            launchContext.storage = storageType;
            return true;
        }
    }

    /**
     * Online mode first asks the service for app info by appCode. It then downloads the package
     * with the cache key chosen from that info, passing the zip URL and local file index as well.
     * appInfoModel goes into the context before the download, so it stays set even if the download
     * fails.
     */
    private boolean packageOnline(Context context, IWMLContext wmlContext, LaunchContext launchContext,
                                  IWMLAppService service, AppCodeModel appCodeModel) {

        PerformanceTracker tracker = launchContext.performanceTracker;

        // This placeholder is replaced at once by getAppCodeInfo's result; the null check further
        // down covers a null return.
        IWMLAppService.AppResult<AppInfoModel> appResult = new IWMLAppService.AppResult<>();
        appResult.success = false;
        appResult = service.getAppCodeInfo(appCodeModel.appCode);
        // A failed result, null data or null appInfo all fall through to the error reporting after
        // these blocks.
        if (appResult != null && appResult.success) {
            if (appResult.data != null) {
                if (appResult.data.appInfo != null) {
                    if (launchContext.timingLogger != null) {
                        launchContext.timingLogger.mark("appInfoMtopComplete");
                    }
                    LogReporter.dispatcher.report(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.SUCCESS, null);
                    AppInfoModel appInfoModel = appResult.data;
                    // Logs version, app key and licenseEnable, the last turned into text such as
                    // "true" or "false" by concatenation.
                    Map<String, String> map = new HashMap<>();
                    map.put("wmlVersion", appInfoModel.appInfo.version);
                    map.put("appKey", appInfoModel.appInfo.appKey);
                    map.put("licenseEnable", "" + appInfoModel.appInfo.licenseEnable);
                    LogReporter.logParams(getLogId(), map);
                    launchContext.appInfoModel = appInfoModel;
                    checkLoadingUpdate(launchContext, appInfoModel.appInfo);
                    String cacheKey = getZCacheKey(appInfoModel.appInfo);
                    // The cache key is stored before downloading, so it is on the context whether
                    // or not the download works.
                    launchContext.zCacheKey = cacheKey;
                    IWMLAppService.AppResult zcacheResult = service.downLoadApp(context, appInfoModel.appInfo.appId, cacheKey, appInfoModel.appInfo.zipUrl, getLocalFileIndex(appInfoModel.appInfo.appId, appInfoModel.appInfo.version));
                    // traceId is read before the success check, so failure reports carry the
                    // storage type too.
                    String storageType = zcacheResult.traceId;
                    if (!zcacheResult.success) {
                        JobError error = new JobError();
                        error.errorCode = zcacheResult.errorCode;
                        error.errorMessage = zcacheResult.errorMessage;
                        onJobError(error);
                        LogReporter.dispatcher.report(getLogId(), "launch", "ZCACHE_PACKAGE", LogStatus.ERROR, error.errorCode, error.errorMessage, "storageType:" + storageType);
                        // Download failures are reported with a "FAIL_DOWNLOAD_" prefix; for
                        // example code "404" becomes "FAIL_DOWNLOAD_404".
                        EventTracker.eventReporter.reportFail(appCodeModel.getAppId(), appInfoModel.appInfo.templateAppId, appInfoModel.appInfo.version, "FAIL_DOWNLOAD_" + zcacheResult.errorCode, zcacheResult.errorMessage);
                        EventTracker.pageReporter.reportPage(context, wmlContext, tracker, storageType, "FAIL_DOWNLOAD_" + zcacheResult.errorCode, zcacheResult.errorMessage);
                        EventTracker.eventReporter.reportFailedResult(appCodeModel.getAppId(), appInfoModel.appInfo.templateAppId, appInfoModel.appInfo.version, zcacheResult.errorCode, zcacheResult.errorMessage);
                        return false;
                    } else {
                        ZipPackage zipPackage = PackageLoader.load(context, (File) zcacheResult.data);
                        // The success event uses the version from appCodeModel, not the one from
                        // the fetched app info.
                        EventTracker.eventReporter.reportSuccess(appCodeModel.getAppId(), appInfoModel.appInfo.templateAppId, appCodeModel.getVersion());
                        LogReporter.dispatcher.report(getLogId(), "launch", "ZCACHE_PACKAGE", LogStatus.SUCCESS, "storageType:" + storageType);
                        launchContext.fileLoader = zipPackage;
                        launchContext.storage = storageType;
                        return true;
                    }
                }
            }
        }
        // A non-null result that failed or lacked data goes through onGetAppInfoError and is
        // reported with a "FAIL_MTOP_" prefix. Template id and storage are empty because no
        // package was fetched.
        if (appResult != null) {
            onGetAppInfoError(appResult);
            LogReporter.dispatcher.report(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.ERROR, appResult.errorCode, appResult.errorMessage, null);
            EventTracker.eventReporter.reportFail(appCodeModel.getAppId(), "", appCodeModel.getVersion(), "FAIL_MTOP_" + appResult.errorCode, appResult.errorMessage);
            EventTracker.pageReporter.reportPage(context, wmlContext, tracker, "", "FAIL_MTOP_" + appResult.errorCode, appResult.errorMessage);
            return false;
        } else {
            // A null result has no codes to copy, so a fixed "AI_RESULT_NULL" code is raised
            // instead.
            JobError error = new JobError();
            error.errorCode = "AI_RESULT_NULL";
            error.errorMessage = "";
            onJobError(error);
            LogReporter.dispatcher.report(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.ERROR, error.errorCode, error.errorMessage, null);
            EventTracker.eventReporter.reportFail(appCodeModel.getAppId(), "", appCodeModel.getVersion(), "FAIL_MTOP_RESULT_NULL", "");
            EventTracker.pageReporter.reportPage(context, wmlContext, tracker, "", "FAIL_MTOP_RESULT_NULL", "");
            return false;
        }

    }

    /**
     * Online-plus mode first tries the cached package by appCodeModel's cache key, with no URL or
     * file index. If that fails, it fetches app info and downloads from the zip URL instead. If it
     * works, app info is read and parsed from the package. The app key or minSdkVersion check may
     * then still force a fresh app-info request and a CDN download.
     */
    private boolean packagePlus(Context context, IWMLContext wmlContext, LaunchContext launchContext,
                                IWMLAppService service, AppCodeModel appCodeModel) {
        PerformanceTracker tracker = launchContext.performanceTracker;
        // Stored before the download, so it is set even when the cache load fails.
        launchContext.zCacheKey = appCodeModel.getZCacheKey();
        Logger.trace("PackageJob DownloadApp begin");
        IWMLAppService.AppResult zcacheResult = service.downLoadApp(context, appCodeModel.getAppId(), appCodeModel.getZCacheKey(), null, null);
        Logger.trace("PackageJob DownloadApp end");
        String storageType = zcacheResult.traceId;
        // A cache failure is not final here; it is logged as an error and the launch falls back to
        // an app-info request plus a CDN download.
        if (!zcacheResult.success) {
            //加载zcache包失败需要补包
            LogReporter.dispatcher.report(getLogId(), "launch", "ZCACHE_PACKAGE", LogStatus.ERROR, zcacheResult.errorCode, zcacheResult.errorMessage, "zcahce加载失败，通过mtop接口补偿");
            // The cache failure is recorded with reportFailedResult even if the fallback later
            // succeeds.
            EventTracker.eventReporter.reportFailedResult(appCodeModel.getAppId(), "", appCodeModel.getVersion(), zcacheResult.errorCode, zcacheResult.errorMessage);

            ZipPackage zipPackage = null;
            IWMLAppService.AppResult<AppInfoModel> appResult = new IWMLAppService.AppResult<>();
            appResult.success = false;
            appResult = service.getAppCodeInfo(appCodeModel.appCode);
            // A null result is swapped for an empty failed one, so the checks and
            // onGetAppInfoError can read its fields; its null code then yields "AI_null".
            if (appResult == null) {
                appResult = new IWMLAppService.AppResult<>();
                appResult.success = false;
            }
            if (!appResult.success || appResult.data == null || appResult.data.appInfo == null) {
                LogReporter.dispatcher.report(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.ERROR, appResult.errorCode, appResult.errorMessage, null);
                onGetAppInfoError(appResult);
                EventTracker.eventReporter.reportFail(appCodeModel.getAppId(), "", appCodeModel.getVersion(), "FAIL_MTOP_" + appResult.errorCode, appResult.errorMessage);
                EventTracker.pageReporter.reportPage(context, wmlContext, tracker, storageType, "FAIL_MTOP_" + appResult.errorCode, appResult.errorMessage);
                return false;
            } else {
                LogReporter.dispatcher.report(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.SUCCESS, "mtop补偿成功");
                AppInfoModel appInfoModel = appResult.data;
                checkLoadingUpdate(launchContext, appInfoModel.appInfo);
                // The fallback passes no cache key, so only the zip URL and the file index are
                // used.
                IWMLAppService.AppResult cdnResult = service.downLoadApp(context, appCodeModel.getAppId(), null, appInfoModel.appInfo.zipUrl, getLocalFileIndex(appInfoModel.appInfo.appId, appInfoModel.appInfo.version));
                // storageType is overwritten with the CDN download's trace, replacing the cache
                // one.
                storageType = cdnResult.traceId;
                if (!cdnResult.success) {
                    //表示cdn的包也没有加载成功
                    JobError error = new JobError();
                    error.errorCode = cdnResult.errorCode;
                    error.errorMessage = cdnResult.errorMessage;
                    onJobError(error);
                    LogReporter.dispatcher.report(getLogId(), "launch", "CDN_PACKAGE", LogStatus.ERROR, zcacheResult.errorCode, zcacheResult.errorMessage, appInfoModel.appInfo.zipUrl + " cdn补偿包失败");
                    EventTracker.eventReporter.reportFail(appInfoModel.appInfo.appId, appInfoModel.appInfo.templateAppId, appInfoModel.appInfo.version, "FAIL_DOWNLOAD_" + cdnResult.errorCode, cdnResult.errorMessage);
                    EventTracker.pageReporter.reportPage(context, wmlContext, tracker, storageType, "FAIL_DOWNLOAD_" + cdnResult.errorCode, cdnResult.errorMessage);
                    return false;
                } else {
                    zipPackage = PackageLoader.load(context, (File) cdnResult.data);
                    LogReporter.dispatcher.report(getLogId(), "launch", "CDN_PACKAGE", LogStatus.SUCCESS, "cdn补偿成功");
                }
                // zipPackage is always set here, because the failed download branch has already
                // returned.
                launchContext.fileLoader = zipPackage;
                launchContext.appInfoModel = appInfoModel;
                launchContext.storage = storageType;
                return true;
            }
        } else {
            LogReporter.dispatcher.report(getLogId(), "launch", "ZCACHE_PACKAGE", LogStatus.SUCCESS, null);
            EventTracker.eventReporter.reportSuccess(appCodeModel.getAppId(), "", appCodeModel.getVersion());
            ZipPackage zipPackage = null;
            Logger.trace("PackageJob loadAppInfo begin");
            // The package comes from the cache hit; it is kept unless the isolation branch
            // replaces it below.
            zipPackage = PackageLoader.load(context, (File) zcacheResult.data);
            String json = zipPackage.readAppInfo();
            Logger.trace("PackageJob loadAppInfo End");
            AppInfoModel appInfoModel = null;
            AppInfoModel.InfoModel appInfo = null;
            // With no app info text, the JobError carries ZCACHE_LOAD_APP_ERROR while the log uses
            // APP_INFO_NOT_FOUND. This is the only branch here that reports the cache entry as
            // damaged to the service through setDamage.
            if (TextUtils.isEmpty(json)) {
                JobError error = new JobError();
                error.errorCode = WMLError.ErrorType.ZCACHE_LOAD_APP_ERROR.errorCode;
                error.errorMessage = "未找到app.info.json";
                onJobError(error);
                LogReporter.dispatcher.report(getLogId(), "launch", "ZCACHE_APPINFO", LogStatus.ERROR, WMLError.ErrorType.APP_INFO_NOT_FOUND.errorCode, "未找到app.info.json文件", null);
                EventTracker.eventReporter.reportFail(appCodeModel.getAppId(), "", appCodeModel.getVersion(), "FAIL_APPINFO_EMPTY", "");
                EventTracker.pageReporter.reportPage(context, wmlContext, tracker, storageType, "FAIL_APPINFO_EMPTY", "");
                service.setDamage(appCodeModel.getAppId(), appCodeModel.getZCacheKey(), WMLError.ErrorType.APP_INFO_NOT_FOUND.errorCode);
                return false;
            } else {
                try {
                    appInfo = JSON.parseObject(json, AppInfoModel.InfoModel.class);
                    // A null parse result and a thrown exception both raise JSON_PARSE_ERROR, but
                    // they report different event codes: FAIL_APPINFO_PARSE and
                    // FAIL_APPINFO_EXCEPTION.
                    if (appInfo == null) {
                        JobError error = new JobError();
                        error.errorCode = WMLError.ErrorType.JSON_PARSE_ERROR.errorCode;
                        error.errorMessage = "app.info.json解析失败";
                        onJobError(error);
                        LogReporter.dispatcher.report(getLogId(), "launch", "ZCACHE_APPINFO", LogStatus.ERROR, error.errorCode, error.errorMessage, null);
                        EventTracker.eventReporter.reportFail(appCodeModel.getAppId(), "", appCodeModel.getVersion(), "FAIL_APPINFO_PARSE", "");
                        EventTracker.pageReporter.reportPage(context, wmlContext, tracker, storageType, "FAIL_APPINFO_PARSE", "");
                        return false;
                    }
                } catch (Exception e) {
                    JobError error = new JobError();
                    error.errorCode = WMLError.ErrorType.JSON_PARSE_ERROR.errorCode;
                    error.errorMessage = "app.info.json parse error " + e.getMessage();
                    onJobError(error);
                    LogReporter.dispatcher.report(getLogId(), "launch", "ZCACHE_APPINFO", LogStatus.ERROR, error.errorCode, error.errorMessage, null);
                    EventTracker.eventReporter.reportFail(appCodeModel.getAppId(), "", appCodeModel.getVersion(), "FAIL_APPINFO_EXCEPTION", e.getMessage());
                    EventTracker.pageReporter.reportPage(context, wmlContext, tracker, storageType, "FAIL_APPINFO_EXCEPTION", e.getMessage());
                    return false;
                }
            }
            LogReporter.dispatcher.report(getLogId(), "launch", "ZCACHE_APPINFO", LogStatus.SUCCESS, null);
            // Listeners first get the name and logo from the cached package; the isolation branch
            // may notify them again with fetched info.
            checkLoadingUpdate(launchContext, appInfo);
            //验证宿主version和代码包version
            boolean isolation = false;
            if (Features.isAppKeyCheckEnabled() && appInfo.supportAppkeys != null) {
                IWMLAuthService authService = WMLServiceManager.getService(IWMLAuthService.class);
                if (authService != null) {
                    String appKey = authService.getAppKey();
                    if (!TextUtils.isEmpty(appKey)) {
                        boolean hit = false;
                        // The loop keeps going after a match; the outcome is the same, since hit
                        // never goes back to false.
                        for (String key : appInfo.supportAppkeys) {
                            if (appKey.equals(key)) {
                                hit = true;
                            }
                        }
                        isolation = !hit;
                    }
                }
            }
            // Isolation, or a minSdkVersion above 8 such as 9, discards the cached package and its
            // info and fetches both afresh. With 8 or below and no isolation, the cached package
            // is kept.
            if (isolation || appInfo.minSdkVersion > 8) {  //触发版本隔离逻辑
                LogReporter.dispatcher.report(getLogId(), "launch", "ISOLATION", LogStatus.NORMAL, "minSdkVersion:" + appInfo.minSdkVersion);
                IWMLAppService.AppResult<AppInfoModel> appResult = new IWMLAppService.AppResult<>();
                appResult.success = false;
                appResult = service.getAppCodeInfo(appCodeModel.appCode);
                if (appResult == null) {
                    appResult = new IWMLAppService.AppResult<>();
                    appResult.success = false;
                }
                if (!appResult.success || appResult.data == null || appResult.data.appInfo == null) {
                    onGetAppInfoError(appResult);
                    LogReporter.dispatcher.report(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.ERROR, appResult.errorCode, appResult.errorMessage, "触发版本隔离逻辑，mtop补偿失败");
                    EventTracker.eventReporter.reportFail(appCodeModel.getAppId(), "", appCodeModel.getVersion(), "FAIL_MTOP_" + appResult.errorCode, appResult.errorMessage);
                    EventTracker.pageReporter.reportPage(context, wmlContext, tracker, storageType, "FAIL_MTOP_" + appResult.errorCode, appResult.errorMessage);
                    return false;
                } else {
                    LogReporter.dispatcher.report(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.SUCCESS, "触发版本隔离逻辑，采用mtop补偿");
                    // appInfo is replaced, so the model built below uses the fetched info instead
                    // of the package's.
                    appInfo = appResult.data.appInfo;
                    checkLoadingUpdate(launchContext, appInfo);
                    // Unlike the earlier fallback, this download passes no local file index, only
                    // the zip URL.
                    zcacheResult = service.downLoadApp(context, appCodeModel.getAppId(), null, appInfo.zipUrl, null);
                    storageType = zcacheResult.traceId;
                    if (!zcacheResult.success) {
                        JobError error = new JobError();
                        error.errorCode = zcacheResult.errorCode;
                        error.errorMessage = zcacheResult.errorMessage;
                        onJobError(error);
                        LogReporter.dispatcher.report(getLogId(), "launch", "CDN_PACKAGE", LogStatus.ERROR, error.errorCode, error.errorMessage, "cdn:" + appInfo.zipUrl + " 触发版本隔离逻辑，cdn补偿失败");
                        EventTracker.eventReporter.reportFail(appInfo.appId, appInfo.templateAppId, appInfo.version, "FAIL_DOWNLOAD_" + zcacheResult.errorCode, zcacheResult.errorMessage);
                        EventTracker.pageReporter.reportPage(context, wmlContext, tracker, storageType, "FAIL_DOWNLOAD_" + zcacheResult.errorCode, zcacheResult.errorMessage);

                        return false;
                    } else {
                        zipPackage = PackageLoader.load(context, (File) zcacheResult.data);
                        LogReporter.dispatcher.report(getLogId(), "launch", "CDN_PACKAGE", LogStatus.SUCCESS, "触发版本隔离逻辑，cdn补偿成功");
                    }
                }
            }
            // A new model wraps only appInfo, so other fields of a fetched model, such as its
            // error info, are not carried over.
            appInfoModel = new AppInfoModel();
            appInfoModel.appInfo = appInfo;
            Map<String, String> map = new HashMap<>();
            map.put("wmlVersion", appInfo.version);
            map.put("appKey", appInfo.appKey);
            map.put("licenseEnable", "" + appInfo.licenseEnable);
            LogReporter.logParams(getLogId(), map);
            // zipPackage is either the cached package or the one downloaded in the isolation
            // branch.
            launchContext.fileLoader = zipPackage;
            launchContext.appInfoModel = appInfoModel;
            launchContext.storage = storageType;
            return true;
        }
    }

    /**
     * Preview mode fetches app info through the preview call, then downloads with the chosen cache
     * key plus zip URL, or with the zip URL alone when the key is empty. Unlike the other loaders,
     * it reports only to the log dispatcher and not to EventTracker.
     */
    private boolean packagePreview(Context context, IWMLContext wmlContext, LaunchContext launchContext,
                                   IWMLAppService service, AppCodeModel appCodeModel) {
        IWMLAppService.AppResult<AppInfoModel> appResult = service.getPreViewAppCodeInfo(appCodeModel.appCode);
        if (appResult == null) {
            appResult = new IWMLAppService.AppResult<>();
            appResult.success = false;
        }
        if (!appResult.success || appResult.data == null || appResult.data.appInfo == null) {
            onGetAppInfoError(appResult);
            LogReporter.dispatcher.report(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.ERROR, appResult.errorCode, appResult.errorMessage, null);
            return false;
        } else {
            LogReporter.dispatcher.report(getLogId(), "launch", "APPINFO_REQUEST", LogStatus.SUCCESS, null);
            AppInfoModel appInfoModel = appResult.data;
            Map<String, String> map = new HashMap<>();
            map.put("wmlVersion", appInfoModel.appInfo.version);
            map.put("appKey", appInfoModel.appInfo.appKey);
            map.put("licenseEnable", "" + appInfoModel.appInfo.licenseEnable);
            LogReporter.logParams(getLogId(), map);
            ZipPackage zipPackage = null;
            // Stored before the download, so a failed download still leaves the preview app info
            // on the context.
            launchContext.appInfoModel = appInfoModel;
            checkLoadingUpdate(launchContext, appInfoModel.appInfo);
            IWMLAppService.AppResult zcacheResult = null;
            String cacheKey = getZCacheKey(appInfoModel.appInfo);
            launchContext.zCacheKey = cacheKey;
            // An empty key is passed as null rather than as an empty string.
            if (!TextUtils.isEmpty(cacheKey)) {
                zcacheResult = service.downLoadApp(context, appInfoModel.appInfo.appId, cacheKey, appInfoModel.appInfo.zipUrl, null);
            } else {
                zcacheResult = service.downLoadApp(context, appInfoModel.appInfo.appId, null, appInfoModel.appInfo.zipUrl, null);
            }
            String storageType = zcacheResult.traceId;
            if (!zcacheResult.success) {
                JobError error = new JobError();
                error.errorCode = zcacheResult.errorCode;
                error.errorMessage = zcacheResult.errorMessage;
                onJobError(error);
                LogReporter.dispatcher.report(getLogId(), "launch", "CDN_PACKAGE", LogStatus.ERROR, zcacheResult.errorCode, zcacheResult.errorMessage, "storageType:" + storageType);
                return false;
            } else {
                LogReporter.dispatcher.report(getLogId(), "launch", "CDN_PACKAGE", LogStatus.SUCCESS, "storageType:" + storageType);
                zipPackage = PackageLoader.load(context, (File) zcacheResult.data);
                // appInfoModel was already stored above, so only the loader and storage remain to
                // be set here.
                launchContext.fileLoader = zipPackage;
                launchContext.storage = storageType;
                return true;
            }
        }
    }

    /**
     * The entry point. It requires IWMLAppService, creates a web app instance when the runtime is
     * not ready, and then runs the loader for the run mode. Any mode without its own case is
     * loaded by packageOnline.
     */
    @Override
    @LauncherMode(track = "packageComplete", thread = ThreadType.Launcher, desc = "prepare package", tag = "PreparePackage")
    public boolean execute(Context context, IWMLContext wmlContext, LaunchContext launchContext) {
        boolean success = true;
        AppCodeModel appCodeModel = launchContext.appCodeModel;
        RunMode runMode = appCodeModel.runMode;
        IWMLAppService service = WMLServiceManager.getService(IWMLAppService.class);
        // Without the app service the job fails at once with AC_WINDMILL_INIT_ERROR, before any
        // request or download.
        if (service == null) {
            JobError jobError = new JobError();
            jobError.errorCode = "AC_WINDMILL_INIT_ERROR";
            jobError.errorMessage = "com.taobao.windmill.bundle.WML.Config.appAdapter must initialed";
            onJobError(jobError);
            return false;
        }
        launchContext.appService = service;
        // An app instance is created only when the runtime is not ready; otherwise
        // launchContext.appInstance is left as it is.
        if (!launchContext.runtimeReady) {
            // A final copy lets the anonymous analysis class capture the context.
            final IWMLContext wc = wmlContext;
            // Forwards bridge calls, lazy-register misses and page performance to EventTracker,
            // tagged with this wmlContext; page performance is always reported with app type WEB.
            PerformanceAnalysis performanceAnalysis = new PerformanceAnalysis() {
                @Override
                public void commitBridgeInvoke(String identifier, String module, String method, String status) {
                    EventTracker.pageReporter.reportBridgeInvoke(wc, identifier, module, method, status);
                }

                @Override
                public void commitBridgeLazyRegisterNotFound(String identifier, String module, String method, String status) {
                    EventTracker.eventReporter.reportBridgeLazyRegisterNotFound(wc, identifier, module, method, status);
                }

                @Override
                public void commitPagePerformance(WMLPageObject pageObject, String identifier, String type, String status) {
                    EventTracker.pageReporter.reportPagePerformance(wc, pageObject, identifier, type, status, WMLAppType.WEB.toString());
                }
            };
            launchContext.appInstance = AppInstanceFactory.getInstance().createAppInstance(context, WMLAppType.WEB, launchContext.performanceTracker, performanceAnalysis);
        }
        // The default label comes first but still applies only when no case matches; a null
        // runMode makes the enum switch throw NullPointerException.
        switch (runMode) {
            default:
                success = packageOnline(context, wmlContext, launchContext, service, appCodeModel);
                break;
            case ONLINE_PLUS:
                success = packagePlus(context, wmlContext, launchContext, service, appCodeModel);
                break;
            case PREVIEW:
                success = packagePreview(context, wmlContext, launchContext, service, appCodeModel);
                break;
            case DEBUG:
                success = packageDebug(context, wmlContext, launchContext, service, appCodeModel);
                break;
        }
        // On failure the chosen loader has already raised its JobError and reported it, so this
        // only returns false.
        if (!success) {
            return false;
        } else {
            if (launchContext.performanceTracker != null)
                launchContext.performanceTracker.markStage("appLoaded");
            // An empty storage label is logged as the text "null" so the mark always has a value.
            if (launchContext.timingLogger != null)
                launchContext.timingLogger.mark("storage", TextUtils.isEmpty(launchContext.storage) ? "null" : launchContext.storage);
            LogReporter.dispatcher.report(getLogId(), "launch", "PACKAGE", LogStatus.SUCCESS, "包准备已完成");
            return true;
        }
    }
}
