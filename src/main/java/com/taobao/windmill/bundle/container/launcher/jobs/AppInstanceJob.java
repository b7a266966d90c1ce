/*
 * Creates and sets up the script runtime instance for an app, choosing its kind from the appType
 * that AppConfigJob stored on the LaunchContext. execute loads the common worker script and checks
 * runtime readiness; for types other than webview and gcanvas it polls for up to about ten
 * seconds. It then creates a web, Weex or GCanvas instance along with the matching DSL worker
 * script. It fills the instance's params from app info and runs the worker setup calls in a fixed
 * order. Finally it stores the instance on the LaunchContext and notifies listeners with
 * JOB_STATUS_FINISH.
 */
package com.taobao.windmill.bundle.container.launcher.jobs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import lib.windmill.core.log.LogReporter;
import lib.windmill.core.bridge.PerformanceTracker;
import internal.wml.core.env.RuntimeState;
import com.taobao.windmill.WMLServiceManager;
import lib.windmill.core.env.bundle.launcher.JobError;
import lib.windmill.core.env.bundle.launcher.LaunchContext;
import lib.windmill.core.env.bundle.launcher.AppLauncher;
import lib.windmill.core.env.bundle.utils.EventTracker;
import internal.wml.core.bundle.launcher.util.ResourceLoader;
import internal.wml.core.rt.factory.AppInstanceFactory;
import internal.wml.core.rt.instance.AppInstanceImpl;

import com.taobao.weex.TBWXSDKEngine;
import com.taobao.weex.WXEnvironment;
import com.taobao.windmill.WMLMultiProcessUtils;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.launcher.AbsLauncherJob;
import com.taobao.windmill.bundle.container.launcher.LauncherJobListener;
import com.taobao.windmill.bundle.container.launcher.LauncherMode;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.util.PerformanceAnalysis;
import com.taobao.windmill.service.IWMLEnvService;

public class AppInstanceJob extends AbsLauncherJob {

    /**
     * Status key sent to each listener by checkLoadingUpdate once the instance is stored.
     */
    public static final String JOB_STATUS_FINISH = "AppInstanceCreateFinish";

    public AppInstanceJob(String workId, AppLauncher jobConfig) {
        super(workId, jobConfig);
    }


    public static final String  TAG = "AppInstanceJob";


    /**
     * Empty type gives false. webview only checks RuntimeState, without waiting, and gcanvas is
     * always ready. Other types poll once a second, up to 10 times, until both RuntimeState and
     * WXEnvironment.JsFrameworkInit are ready, so the calling thread can block for about 10
     * seconds. On timeout it raises JSC_INIT_TIMEOUT through onJobError and returns false. An
     * interruption or other exception is logged and gives true. appCode is not read.
     */
    private boolean  checkInitState(String type ,String appCode){
        Log.e("AppInstanceJob","check state is : " +  type);
        if (TextUtils.isEmpty(type)){
            return false;
        }
        //WebView 和GCANVAS 不需要等待
        if (type.equalsIgnoreCase("webview")) {
            if (RuntimeState.getInstance().isReady()) {
                return true;
            }else{
                return false;
            }
        }

        if (type.equalsIgnoreCase("gcanvas")){
            return true;
        }

        int count = 0;

        boolean isSubProcess = WMLMultiProcessUtils.isSubProcess();

        // The main process is recognized by a process-name prefix. Together with isSubProcess,
        // this decides whether the first failed poll only records a log or starts the SDK engine.
        boolean isMainProcess =  WMLMultiProcessUtils.getProcessName().startsWith("com.taobao.taobao");

        try {

            while(count< 10 ) {
                if (RuntimeState.getInstance().isReady() && WXEnvironment.JsFrameworkInit) {
                    return true;
                }
                //主进程中只上报，其他情况初始化SDK引擎
                if (count == 0  && !isSubProcess && isMainProcess){
                    LogReporter.StepLog.record(getLogId(), "launch", "WORKDER_INFO", LogStatus.ERROR, "JSC_INIT_TIMEOUT");
                }else if (count == 0){
                    TBWXSDKEngine.initSDKEngine();
                }
                Thread.sleep(1000);
                count ++;
                Log.e(TAG,"Count is " + count);
            }
            JobError error = new JobError();
            error.errorCode = WMLError.ErrorType.JSC_INIT_TIMEOUT.errorCode;
            error.errorMessage = WMLError.ErrorType.JSC_INIT_TIMEOUT.errorMsg;
            onJobError(error);
            //发送上报信息
            LogReporter.StepLog.log(getLogId(), "launch",
                    "WORKDER_INFO", LogStatus.ERROR,
                    error.errorCode, error.errorMessage, "等待JSC初始化超时");
            return false;

        }catch (Exception e){
            Log.e(TAG,"checkInitState exception:",e);
        }
        return true;
    }

    private void checkLoadingUpdate(LaunchContext launcherContext){
        if (getListener() != null){
            for (LauncherJobListener listener:getListener()){
                listener.update(JOB_STATUS_FINISH,launcherContext);
            }
        }
    }

    @LauncherMode(desc = "create appInstance by type",tag = "AppInstanceInit",thread = ThreadType.Launcher,track = "runtimeComplete")
    @Override
    public boolean execute(Context androidContext,IWMLContext wmlContext, LaunchContext launcherContext) {
        // Throws NullPointerException if appConfigModel has not been set on the context, so
        // AppConfigJob has to run first.
        String appType = launcherContext.appConfigModel.appType;

        AppCodeModel appCodeModel = launcherContext.appCodeModel;
        PerformanceTracker performanceTracker = launcherContext.performanceTracker;
        AppInfoModel appInfoModel = launcherContext.appInfoModel;

        // A webview instance already on the context is reused; every other type creates a new
        // instance that replaces it.
        AppInstance appInstance = launcherContext.appInstance;
        //common
        String commonJS = ResourceLoader.loadScript(androidContext, "windmill.worker.js",appCodeModel.orgUrl);

        // The returned flag is not checked here. After a timeout, onJobError has already been
        // called and execution continues.
        checkInitState(appType,appCodeModel.appCode);

        LogReporter.StepLog.log(getLogId(), "launch", "WORKDER_INFO", LogStatus.SUCCESS, "JSC初始化成功");

        String workerName = "windmill.worker.rax.js";
        String dslJS = null;
        String moduleJs = null;

        // appType is compared ignoring case. Anything other than webview, vue or gcanvas,
        // including null, takes the final Weex branch with the rax worker.
        if ("webview".equalsIgnoreCase(appType)){
            if (appInstance == null){
                // The callbacks forward page and bridge metrics to EventTracker, tagged with the
                // app type and using the wmlContext captured from execute.
                appInstance = AppInstanceFactory.getInstance().createAppInstance(androidContext,WMLAppType.WEB,performanceTracker,new PerformanceAnalysis() {
                    @Override
                    public void commitPagePerformance(WMLPageObject pageObject, String appName, String content, String extType) {
                        EventTracker.PageReporter.report(wmlContext,pageObject,appName,content,extType, WMLAppType.WEB.toString());
                    }

                    @Override
                    public void commitBridgeInvoke(String appName, String content, String extType, String bridgeName) {
                        EventTracker.PageReporter.report(wmlContext,appName,content,extType,bridgeName);
                    }

                    @Override
                    public void commitBridgeLazyRegisterNotFound(String appName, String content, String extType, String bridgeName) {
                        EventTracker.EventReporter.report(wmlContext,appName,content,extType,bridgeName);
                    }
                });
            }

            workerName = "windmill.worker.webview.js";
            dslJS = ResourceLoader.loadScript(androidContext, workerName,appCodeModel.orgUrl);
            // Only the webview branch loads the module API script.
            moduleJs = ResourceLoader.loadScript(androidContext, "windmill.module.api.js",appCodeModel.orgUrl);
        }else if("vue".equalsIgnoreCase(appType)){
            //weex
            appInstance = AppInstanceFactory.getInstance().createAppInstance(androidContext, WMLAppType.WEEX,performanceTracker,new PerformanceAnalysis() {
                @Override
                public void commitPagePerformance(WMLPageObject pageObject, String appName, String content, String extType) {
                    EventTracker.PageReporter.report(wmlContext,pageObject,appName,content,extType, WMLAppType.WEEX.toString());
                }

                @Override
                public void commitBridgeInvoke(String appName, String content, String extType, String bridgeName) {
                    EventTracker.PageReporter.report(wmlContext,appName,content,extType,bridgeName);
                }

                @Override
                public void commitBridgeLazyRegisterNotFound(String appName, String content, String extType, String bridgeName) {
                    EventTracker.EventReporter.report(wmlContext,appName,content,extType,bridgeName);
                }
            });

            workerName = "windmill.worker.vue.js";
            dslJS = ResourceLoader.loadScript(androidContext, workerName,appCodeModel.orgUrl);
        }else if ("gcanvas".equalsIgnoreCase(appType)){
            // GCanvas gets no scripts: commonJS, dslJS and moduleJs are all null, the worker name
            // is empty, and no performance callback is passed.
            workerName = "";
            appInstance = AppInstanceFactory.getInstance().createAppInstance(androidContext, WMLAppType.GCANVAS,performanceTracker);
            commonJS = null;
            dslJS = null;
            moduleJs = null;
        }else{
            //weex
            appInstance = AppInstanceFactory.getInstance().createAppInstance(androidContext, WMLAppType.WEEX,performanceTracker,new PerformanceAnalysis() {
                @Override
                public void commitPagePerformance(WMLPageObject pageObject, String appName, String content, String extType) {
                    EventTracker.PageReporter.report(wmlContext,pageObject,appName,content,extType, WMLAppType.WEEX.toString());
                }

                @Override
                public void commitBridgeInvoke(String appName, String content, String extType, String bridgeName) {
                    EventTracker.PageReporter.report(wmlContext,appName,content,extType,bridgeName);
                }

                @Override
                public void commitBridgeLazyRegisterNotFound(String appName, String content, String extType, String bridgeName) {
                    EventTracker.EventReporter.report(wmlContext,appName,content,extType,bridgeName);
                }
            });
            //rax
            workerName = "windmill.worker.rax.js";
            dslJS = ResourceLoader.loadScript(androidContext, workerName,appCodeModel.orgUrl);
        }

        //发送上报信息
        LogReporter.StepLog.log(getLogId(), "launch",
                "WORKDER_INFO", LogStatus.SUCCESS,
                "runtime初始化成功");

        // params are filled only when appInfo exists; infoModel and appInfoModel.appInfo are the
        // same object. Each put casts the instance to AppInstanceImpl. hostEnv is added only when
        // an IWMLEnvService is registered.
        AppInfoModel.InfoModel infoModel = appInfoModel.appInfo;
        //初始化参数
        if (infoModel != null){
            ((AppInstanceImpl)appInstance).params.put("appId",infoModel.appId);
            ((AppInstanceImpl)appInstance).params.put("appKey",appInfoModel.appInfo.appKey);
            ((AppInstanceImpl)appInstance).params.put("appName",appInfoModel.appInfo.appName);
            ((AppInstanceImpl)appInstance).params.put("templateAppId",appInfoModel.appInfo.templateAppId);
            ((AppInstanceImpl)appInstance).params.put("licenseEnable",appInfoModel.appInfo.licenseEnable);
            ((AppInstanceImpl)appInstance).params.put("appStatus",appCodeModel.getStatus().toString());
            ((AppInstanceImpl)appInstance).params.put("licenses",appInfoModel.licenses);
            ((AppInstanceImpl)appInstance).params.put("traceId",wmlContext.getTraceId());

            IWMLEnvService iWMLEnvService = WMLServiceManager.getService(IWMLEnvService.class);
            if (iWMLEnvService != null){
                ((AppInstanceImpl)appInstance).params.put("hostEnv",iWMLEnvService.getEnv().toString());
            }
        }

        // Setup order: common worker, module registration, module API (webview only), DSL worker,
        // then extra module mapping.
        appInstance.initCommonWorker(commonJS,"windmill.worker.js");
        appInstance.registerAvailableModules();
        // Uses case-sensitive equals, so only the exact lowercase "webview" runs initModuleApi.
        if ("webview".equals(appType)){
            appInstance.initModuleApi(moduleJs,"windmill.module.api.js");
        }
        appInstance.initDSLWorker(dslJS,workerName);
        //register extra
        appInstance.registerExtraModulesMapping();
        // Stored so that later jobs can use the instance; listeners are notified afterwards.
        launcherContext.appInstance = appInstance;

        checkLoadingUpdate(launcherContext);
        return true;
    }
}
