/*
 * Turns the app's config JSON into an AppConfigModel and a manifest during launch. execute checks
 * the LaunchContext for a file loader and app info, then loads the config text. It passes that
 * text, with an optional page config file, to configApp, which may rebuild the page list before
 * parsing; TabBarItemExtra maps alternative key names onto model fields. The parsed model goes to
 * ManifestFactory, and on success the model, the manifest and the launcher-loading flag are
 * written onto the LaunchContext for later jobs. Errors go to onJobError and the step log, and
 * event reports are skipped in PREVIEW and DEBUG run modes.
 */
package com.taobao.windmill.bundle.container.launcher.jobs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import lib.windmill.core.log.LogReporter;
import lib.windmill.core.bridge.PerformanceTracker;
import lib.windmill.core.env.bundle.launcher.JobError;
import lib.windmill.core.env.bundle.launcher.LaunchContext;
import lib.windmill.core.env.bundle.launcher.AppLauncher;
import internal.wml.core.bundle.launcher.job.ManifestFactory;
import lib.windmill.core.env.bundle.file.FileLoader;
import lib.windmill.core.env.bundle.utils.EventTracker;
import com.taobao.windmill.bundle.container.util.WindmillConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessor;
import com.taobao.windmill.WMLMultiProcessUtils;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.RunMode;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.launcher.AbsLauncherJob;
import com.taobao.windmill.bundle.container.launcher.LauncherJobListener;
import com.taobao.windmill.bundle.container.launcher.LauncherMode;
import com.taobao.windmill.service.IWMLAppService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Launcher job that loads the app config JSON, merges it with an optional page config file, builds
 * the manifest, and stores the results on the LaunchContext for later jobs.
 */
public class AppConfigJob extends AbsLauncherJob {


    /**
     * Status key sent to every listener by doUpdating when execute finishes the manifest step.
     */
    public static final String JOB_STATUS_FINISH = "AppConfigCreateFinish";

    public AppConfigJob(String workId, AppLauncher jobConfig) {
        super(workId, jobConfig);
    }



    /**
     * fastjson calls this processor for JSON keys that match no model field, and it copies
     * selected keys onto tab bar, tab item and window models. For example, {"text":"Home"} on a
     * TabBarItemModel sets name to "Home". Values are cast straight to String or JSONArray, so a
     * value of another type under one of these keys throws ClassCastException.
     */
    private static class TabBarItemExtra implements ExtraProcessor{
        @Override
        public void processExtra(Object object, String key, Object value) {
            if (object instanceof AppConfigModel.TabBarItemModel){
                AppConfigModel.TabBarItemModel item = (AppConfigModel.TabBarItemModel)object;
                if (TextUtils.equals(key,"pageName")){
                    item.pagePath = (String)value;
                }else if (TextUtils.equals(key,"text")){
                    item.name = (String)value;
                }else if (TextUtils.equals(key,"iconPath")){
                    item.icon = (String)value;
                }else if (TextUtils.equals(key,"selectedIconPath")){
                    item.activeIcon = (String)value;
                }
            }else if (object instanceof AppConfigModel.TabBarModel){
                AppConfigModel.TabBarModel item = (AppConfigModel.TabBarModel)object;
                if (TextUtils.equals(key,"color")){
                    item.textColor = (String)value;
                }else if (TextUtils.equals(key,"list")){
                    // Any existing items list is replaced. Each entry is parsed as its own JSON
                    // string with a fresh processor, so nested item keys such as pageName or
                    // selectedIconPath also get mapped.
                    item.items = new ArrayList<>();
                    JSONArray items = (JSONArray) value;
                    int len = items.size();
                    for (int i=0;i<len;i++){
                        AppConfigModel.TabBarItemModel itemModel = JSON.parseObject(items.getString(i), AppConfigModel.TabBarItemModel.class,new TabBarItemExtra());
                        item.items.add(itemModel);
                    }
                }
            }else if (object instanceof AppConfigModel.WindowModel){
                AppConfigModel.WindowModel window = (AppConfigModel.WindowModel)object;
                if(TextUtils.equals(key,"navigationBarTitleText")){
                    window.defaultTitle = (String)value;
                }else if(TextUtils.equals(key,"navigationBarBackgroundColor")){
                    window.titleBarColor = (String)value;
                }else if (TextUtils.equals(key,"navigationStyle")){
                    // Only the value "custom" sets translucent; any other navigationStyle leaves
                    // the field as it was.
                    if (TextUtils.equals("custom",(String)value)){
                        window.translucent = true;
                    }
                }
            }
        }
    }

    /**
     * Parses the app config into an AppConfigModel and uses a merged form when a page config is
     * given. The JSON string that was parsed is stored under "config.json" in the context's local
     * storage when wmlContext is non-null. Without a page config, or if the merge throws,
     * configJson itself is stored and parsed.
     */
    public static AppConfigModel configApp(IWMLContext wmlContext,String configJson,String pageConfig){
        TabBarItemExtra extra = new TabBarItemExtra();
        if (!TextUtils.isEmpty(pageConfig)){
            try {
                JSONObject jsonConfig = JSON.parseObject(configJson);
                JSONObject jsonPages = JSON.parseObject(pageConfig);
                JSONArray pages = jsonPages.getJSONArray("pages");
                // The merge runs only when the page config lists pages as plain name strings.
                // Otherwise the page config is reserialized and parsed as it is, and autoTrackData
                // is not copied into it.
                if (pages != null && pages.size() > 0 && pages.get(0) instanceof String){
                    JSONArray finalPages = new JSONArray();
                    Map<String,String> pageUrls = configPageUrl(jsonConfig.getJSONArray("pages"));
                    // pageWindow is removed from the page config, so it does not appear in the
                    // merged JSON; its entries are looked up by pageName below.
                    JSONArray pageWindows = (JSONArray)jsonPages.remove("pageWindow");
                    Map<String,JSONObject> windowsMap = configPages(pageWindows);
                    int len = pages.size();
                    // Each page name becomes a window object: the matching pageWindow entry if
                    // there is one, else a new object holding only pageName, and pageUrl from the
                    // app config is then added. Example: pages ["home"], app config pages
                    // [{"pageName":"home","pageUrl":"h.js"}] and no pageWindow give
                    // [{"pageName":"home","pageUrl":"h.js"}]. A name that is absent from the app
                    // config gets a null pageUrl.
                    for (int i=0;i<len;i++){
                        String pageUrl = pageUrls.get(pages.getString(i));
                        JSONObject windowObject = windowsMap.get(pages.getString(i));
                        if (windowObject == null){
                            windowObject = new JSONObject();
                            windowObject.put("pageName",pages.getString(i));
                        }
                        windowObject.put("pageUrl",pageUrl);
                        finalPages.add(windowObject);
                    }

                    jsonPages.remove("pages");
                    jsonPages.put("pages",finalPages);
                    // The merged output is built from the page config, so autoTrackData has to be
                    // carried over from the app config.
                    jsonPages.put("autoTrackData",jsonConfig.get("autoTrackData"));
                }
                //merge
                String mergedConfig = jsonPages.toJSONString();
                if (wmlContext != null){
                    wmlContext.putLocalStorage("config.json",mergedConfig);
                }
                // Returns here on success, so the fallback below runs only when pageConfig is
                // empty or a step above threw.
                return JSON.parseObject(mergedConfig,AppConfigModel.class,extra);
            }catch (Exception e){
                // Any failure during the merge is logged and falls through to parsing configJson
                // unchanged.
                Log.e("","",e);
            }
        }

        if (wmlContext != null){
            wmlContext.putLocalStorage("config.json",configJson);
        }

        return JSON.parseObject(configJson,AppConfigModel.class,extra);
    }

    /**
     * Maps pageName to pageUrl for each entry of the app config's pages array. A null array gives
     * an empty map, and a repeated pageName keeps the last url.
     */
    public static Map<String,String> configPageUrl(JSONArray jsonArray){
        Map<String,String> urls = new HashMap<>();
        if (jsonArray != null){
            int len = jsonArray.size();
            for (int i=0;i<len;i++){
                JSONObject object = jsonArray.getJSONObject(i);
                urls.put(object.getString("pageName"),object.getString("pageUrl"));
            }
        }
        return urls;
    }

    /**
     * Indexes pageWindow entries by their pageName. Later duplicates overwrite earlier ones, and a
     * null array yields an empty map.
     */
    public static Map<String,JSONObject> configPages(JSONArray pageWindows){
        Map<String,JSONObject> windows = new HashMap<>();
        if (pageWindows != null){
            int len = pageWindows.size();
            for (int i = 0;i<len;i++){
                JSONObject object = pageWindows.getJSONObject(i);
                windows.put(object.getString("pageName"),object);
            }
        }
        return windows;
    }

    /**
     * 更新状态到对应的监听器
     * @param launcherContext 当前的上下文
     */
    private void doUpdating(LaunchContext launcherContext){
        // When getListener returns null, no update is sent.
        if (getListener() != null){
            for (LauncherJobListener listener:getListener()){
                listener.update(JOB_STATUS_FINISH,launcherContext);
            }
        }
    }

    /**
     * Runs on the launcher thread. Returns false when the file loader, the app info, the config
     * text or the parsed model is missing. Otherwise it notifies listeners and returns true,
     * including when the manifest build fails after the error has been passed to onJobError.
     */
    @LauncherMode(desc = "analyze app config to manifest model",tag = "AnalyzeAppConfig",thread = ThreadType.Launcher,track = "appConfigComplete")
    @Override
    public boolean execute(Context androidContext,IWMLContext wmlContext, LaunchContext launcherContext) {
        FileLoader fileLoader = launcherContext.fileLoader;
        AppCodeModel appCodeModel = launcherContext.appCodeModel;
        RunMode runMode = appCodeModel.runMode;
        AppInfoModel appInfoModel = launcherContext.appInfoModel;
        PerformanceTracker performanceTracker = launcherContext.performanceTracker;
        String storageType = launcherContext.storage;
        // These checks come before any loading because every later step reads the loader and
        // appInfoModel.
        if (fileLoader == null){
            JobError error = new JobError();
            error.errorCode = "AC_FILE_LOADER_NOT_FOUND";
            error.errorMessage = "fileLoader not found in launcherContext";
            onJobError(error);
            return false;
        }

        if (appInfoModel == null){
            JobError error = new JobError();
            error.errorCode = "AC_APP_INFO_NOT_FOUND";
            error.errorMessage = "appInfo not found in launcherContext";
            onJobError(error);
            return false;
        }
        //加载configJson
        String configJson = fileLoader.loadAppConfig();
        // An empty or null config ends the job. The app service, if present, gets setDamage with
        // the context's damage value and the config-not-found code.
        if (TextUtils.isEmpty(configJson)){
            JobError error = new JobError();
            error.errorCode = WMLError.ErrorType.APP_CONFIG_NOT_FOUND.errorCode;
            error.errorMessage = "未找到app.config.json";
            onJobError(error);
            //发送上报信息
            LogReporter.StepLog.log(getLogId(), "launch",
                    "ZCACHE_PACKAGE", LogStatus.ERROR,
                    error.errorCode, error.errorMessage, "storageType:"+launcherContext.storage,runMode != RunMode.DEBUG);

            IWMLAppService iwmlAppService = launcherContext.appService;
            if (iwmlAppService != null){
                iwmlAppService.setDamage(appCodeModel.getAppId(),launcherContext.damage, WMLError.ErrorType.APP_CONFIG_NOT_FOUND.errorCode);
            }
            // Event and page reports are sent only outside PREVIEW and DEBUG. The step log's last
            // argument above is false only in DEBUG.
            if(runMode != RunMode.PREVIEW && runMode != RunMode.DEBUG){
                EventTracker.EventReporter.report(appCodeModel.getAppId(),appInfoModel.appInfo.templateAppId,appInfoModel.appInfo.version, "FAIL_APPCONFIG_EMPTY","");
                EventTracker.PageReporter.report(androidContext,wmlContext,performanceTracker,storageType,"FAIL_APPCONFIG_EMPTY","");
            }
            return false;
        }

        // The page config file name comes from WindmillConfig. If that file loads empty, configApp
        // parses configJson alone.
        AppConfigModel appConfigModel = configApp(wmlContext,configJson,fileLoader.loadFile(WindmillConfig.getConfigFileName()));
        // Uses the same error code as a missing config, with a parse-failure message; this path
        // does not call setDamage.
        if (appConfigModel == null){
            JobError error = new JobError();
            error.errorCode = WMLError.ErrorType.APP_CONFIG_NOT_FOUND.errorCode;
            error.errorMessage = "app.config.json解析失败";
            onJobError(error);
            //发送上报信息
            LogReporter.StepLog.log(getLogId(), "launch",
                    "ZCACHE_PACKAGE", LogStatus.ERROR,
                    error.errorCode, error.errorMessage, "storageType:"+launcherContext.storage,runMode != RunMode.DEBUG);

            if(runMode != RunMode.PREVIEW && runMode != RunMode.DEBUG){
                EventTracker.EventReporter.report(appCodeModel.getAppId(),appInfoModel.appInfo.templateAppId,appInfoModel.appInfo.version, "FAIL_APPCONFIG_EMPTY","");
                EventTracker.PageReporter.report(androidContext,wmlContext,performanceTracker,storageType,"FAIL_APPCONFIG_EMPTY","");
            }
            return false;
        }
        //设置分析变量
        Map<String,String> data = new HashMap<>();
        data.put("appType",appConfigModel.appType);
        // The log map holds strings, so the booleans are logged as "true" or "false".
        data.put("useLauncherLoading",appConfigModel.useLauncherLoading+"");
        data.put("subProcess",WMLMultiProcessUtils.isSubProcess()+"");

        LogReporter.logParams(getLogId(),data);

        if (launcherContext.infoSink != null){
            // A null or empty appType is recorded as the literal string "null".
            String finalAppType = TextUtils.isEmpty(appConfigModel.appType)? "null":appConfigModel.appType;
            launcherContext.infoSink.put("appType",finalAppType);
        }

        // ManifestFactory signals failure with a null manifest, and errorCode and errorMsg are set
        // on the result.
        ManifestFactory.ManifestResult result = ManifestFactory.build(appConfigModel);

        WMLAppManifest manifest = result.manifest;
        if (manifest != null){
            // Later jobs read these fields; AppInstanceJob, for example, takes
            // appConfigModel.appType from the context.
            appInfoModel.appConfig = appConfigModel;
            launcherContext.useLauncherLoading = appConfigModel.useLauncherLoading;
            launcherContext.manifest = manifest;
            launcherContext.appConfigModel = appConfigModel;
            //report
            LogReporter.StepLog.log(getLogId(), "launch",
                    "APP_CONFIG", LogStatus.SUCCESS,null);

        }else{
            JobError error = new JobError();
            error.errorCode = result.errorCode;
            error.errorMessage = result.errorMsg;
            onJobError(error);

            LogReporter.StepLog.log(getLogId(), "launch",
                    "APP_CONFIG", LogStatus.ERROR,
                    error.errorCode, error.errorMessage,"app.config.json:"+configJson,runMode != RunMode.DEBUG);

            if(runMode != RunMode.PREVIEW && runMode != RunMode.DEBUG) {
                // The event name embeds the factory's code, so errorCode X gives
                // "FAIL_MANIFEST_X".
                EventTracker.EventReporter.report(appCodeModel.getAppId(), appInfoModel.appInfo.templateAppId, appInfoModel.appInfo.version, "FAIL_MANIFEST_" + result.errorCode, result.errorMsg);
                EventTracker.PageReporter.report(androidContext,wmlContext, performanceTracker, storageType, "FAIL_MANIFEST_" + result.errorCode, result.errorMsg);
            }
        }

        // Reached after both manifest branches, so listeners run whether or not the fields above
        // were set.
        doUpdating(launcherContext);
        return true;
    }
}
