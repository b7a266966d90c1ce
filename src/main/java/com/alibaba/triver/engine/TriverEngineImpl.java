/*
 * A mini-app engine. It initializes by waiting for the UC web core, then builds renders for pages
 * and JS workers for apps. createRender returns an authorization render for authorize pages;
 * otherwise it returns a WebViewRender, backed by a preloaded WMLTRWebView when one exists and its
 * appx hash (and, for template shop renders, its template version) matches. createWorker picks a
 * V8 or JSI worker from runtime switches and reuses a preloaded worker from PreloadScheduler when
 * versions match. Preloaded objects that are not used are released 10 seconds later on the main
 * thread. The chosen worker and the render HandlerThread started in the constructor are both torn
 * down in onDestroy.
 */
package com.alibaba.triver.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.service.WVCoreEventFilter;
import android.taobao.windvane.service.WVEventService;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.core.kit.common.base.config.JsiWorkerSwitch;
import app.core.kit.common.base.config.RuntimeConfig;
import app.core.kit.common.base.monitor.LaunchMonitorUtils;
import app.core.kit.common.base.utils.AppTypeUtils;
import app.core.kit.common.base.utils.DebugUtils;
import app.core.kit.common.base.utils.RuntimeUtils;
import app.core.kit.log.RuntimeLog;
import app.core.kit.preload.job.appx.AppxPreloader;
import app.core.kit.preload.job.render.PreloadedMiniAppRender;
import app.core.kit.preload.job.render.PreloadedRender;
import app.core.kit.preload.job.worker.PreloadedShopWorker;
import app.core.kit.render.web.WebViewRender;
import app.core.kit.resource.AppxPackage;
import app.core.kit.ui.auth.settings.legacy.AuthorizeSettingRender;
import app.core.kit.worker.jsi.bridge.JsiWorker;
import app.core.kit.worker.jsi.bridge.PreloadInfoJsApiHandler;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.BaseEngineImpl;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.worker.Worker;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.ariver.resource.api.snapshot.ISnapshotProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.support.ui.auth.settings.AuthorizeSettingRenderNew;
import com.alibaba.triver.triver_render.render.WMLTRWebView;
import com.alibaba.triver.triver_worker.v8worker.TRV8Worker;
import com.alibaba.triver.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TriverEngineImpl extends BaseEngineImpl {
    public static final String TAG = "TriverEngineImpl";
    /**
     * Holds the worker most recently returned by createWorker. onDestroy destroys it before the
     * base engine tears down.
     */
    public Worker worker = null;
    /**
     * Its looper backs the Handler passed to every WebViewRender built by createRender, so all
     * renders of this engine share one background thread.
     */
    public HandlerThread renderThread;
    public static final String UC_INIT_FAIL_MESSAGE = "uc core init fail";
    /**
     * Sent only with the INIT_ENGINE_FAIL error logs; the callback receives only the message
     * string.
     */
    public static final String UC_INIT_FAIL_CODE = "-9001";
    public static final String UC_INIT_SUCCESS_MESSAGE = "uc init success";

    public TriverEngineImpl(String engineId, Node parent) {
        super(engineId, parent);
        // Starting the thread here makes its looper exist before the first createRender call asks
        // for it.
        renderThread = new HandlerThread("TriverRenderChannelThread");
        renderThread.start();
    }

    @Override
    public String getInstanceId() {
        return null;
    }

    /**
     * Reports through initCallback whether the UC web core is available, and logs start and
     * outcome. If the core is already supported, the callback succeeds at once. In the AriverApp
     * group, an unsupported core fails immediately. Otherwise the calling thread blocks for up to
     * RuntimeConfig.getUCWaitTime() milliseconds for the core to become ready, then reports the
     * result. Each path invokes the callback exactly once.
     */
    @Override
    public void init(InitParams params, final EngineInitCallback initCallback) {
        super.init(params, initCallback);
        final JSONObject ext = new JSONObject();
        // The appType tag only labels the runtime logs below; it does not affect which branch
        // runs.
        boolean isAri = "AriverApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup());
        if (isAri) {
            ext.put("appType", "AriverApp");
        } else {
            ext.put("appType", "AliApp");
        }
        // A null params only skips the start and success logs. The failure logs use
        // getStartParams() instead of params.
        if (params != null) {
            RuntimeLog.log("Triver/Runtime/Render",
                    "INIT_ENGINE_START", RuntimeUtils.getLaunchTraceId(params.startParams), getAppId(), ext);
        }
        if(!WVUCWebView.getUCSDKSupport()){
            if("AriverApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup())){
                initCallback.initResult(false, UC_INIT_FAIL_MESSAGE);
                RuntimeLog.logError("Triver/Runtime/Render",
                        "INIT_ENGINE_FAIL", RuntimeUtils.getLaunchTraceId(getStartParams()), getAppId(), UC_INIT_FAIL_CODE, UC_INIT_FAIL_MESSAGE, ext);
                return;
            }
            // A count of one lets either the prepared-event listener or the immediate recheck
            // below release the waiting thread.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            // The listener counts down only if the core reports support once it is prepared. A
            // prepared event without support leaves the latch held until the timeout.
            WVEventService.getInstance().addEventListener(new WVCoreEventFilter() {
                @Override
                public void onUCCorePrepared() {
                    super.onUCCorePrepared();
                    if (WVUCWebView.getUCSDKSupport()) {
                        countDownLatch.countDown();
                    }
                }
            });
            // This recheck comes after the listener is registered. A core that became ready
            // between the first check and the registration still releases the latch instead of
            // forcing the full wait.
            if (WVUCWebView.getUCSDKSupport()) {
                countDownLatch.countDown();
            }
            try {
                //最多等待配置的毫秒数
                countDownLatch.await(RuntimeConfig.getUCWaitTime(), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early. The support recheck below still decides
                // success or failure.
                RVLogger.w(Log.getStackTraceString(e));
            }
            // Records the configured wait limit, not the time actually spent waiting.
            ext.put("waitUCTime", RuntimeConfig.getUCWaitTime());
            // The await result is ignored. Success depends only on whether the core is supported
            // now, so a timeout with a late-ready core still succeeds.
            if (WVUCWebView.getUCSDKSupport()) {
                if (params != null) {
                    RuntimeLog.log("Triver/Runtime/Render",
                            "INIT_ENGINE_SUCCESS", RuntimeUtils.getLaunchTraceId(params.startParams), getAppId(), ext);
                }
                initCallback.initResult(true, UC_INIT_SUCCESS_MESSAGE);
            } else {
                RuntimeLog.logError("Triver/Runtime/Render",
                        "INIT_ENGINE_FAIL", RuntimeUtils.getLaunchTraceId(getStartParams()), getAppId(), UC_INIT_FAIL_CODE, UC_INIT_FAIL_MESSAGE, ext);
                initCallback.initResult(false, UC_INIT_FAIL_MESSAGE);
            }
        } else {
            if (params != null) {
                RuntimeLog.log("Triver/Runtime/Render",
                        "INIT_ENGINE_SUCCESS", RuntimeUtils.getLaunchTraceId(params.startParams), getAppId(), ext);
            }
            initCallback.initResult(true, UC_INIT_SUCCESS_MESSAGE);
        }
    }

    @Override
    public void setup(Bundle params, Bundle environmentParams, EngineSetupCallback setupCallback) {

    }

    /**
     * Builds the render for a page node, treating parent as a Page. The order is: performance log,
     * optional WVJsBridge enable, debug prefetch label, monitor page properties, shop downgrade
     * check. Then it returns either an authorization render or a WebViewRender wrapping a
     * preloaded webview, or null when no preload is taken.
     */
    @Override
    public Render createRender(final Activity activity, Node parent, CreateParams params) {
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "Start create render");
        if (RuntimeConfig.enableWVJsBridge()) {
            WVJsBridge.getInstance().setEnabled(true);
        }
        // Does nothing unless the prefetch debug flag is on. The label appears 2000 ms later on
        // the main thread.
        showPrefetchButton(activity, parent);
        final Page page = (Page) parent;
        try {
            // For non-shop apps, the current activity's monitor properties get the bucket id plus
            // isMiniApp. The next page's properties get the bucket id plus fromMiniApp. Any
            // failure is printed so monitoring never stops render creation.
            if (page != null && !AppTypeUtils.isShop(page.getApp())) {
                final HashMap<String, String> insurance = new HashMap<>();
                insurance.put("miniAppBucketId", String.valueOf(RuntimeConfig.bucketId));
                insurance.put("isMiniApp", "true");
                RVProxy.get(ITriverMonitorProxy.class).updatePageProperties(page.getPageContext().getActivity(), insurance);
            }
            if (page != null && !AppTypeUtils.isShop(page.getApp())) {
                final HashMap<String, String> insurance = new HashMap<>();
                insurance.put("miniAppBucketId", String.valueOf(RuntimeConfig.bucketId));
                insurance.put("fromMiniApp", "true");
                RVProxy.get(ITriverMonitorProxy.class).updateNextPageProperties(page.getPageContext().getActivity(), insurance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject ext = new JSONObject();
        if (params != null) {
            RuntimeLog.log("Triver/Runtime/Render",
                    "CREATE_RENDER_START", RuntimeUtils.getLaunchTraceId(params.startParams), page, ext);
        }
        if (page != null) {
            ShopEngineDowngrader.checkDowngrade(page.getApp());
        }
        // Authorize pages return here, so they take no preloaded webview and skip the
        // CREATE_RENDER_SUCCESS log and the renderStart point. A subscribeSwitch config of "true",
        // which is also the default, selects the new settings render; any other value selects the
        // legacy one.
        if (RuntimeUtils.isAuthorizePage(page.getOriginalURI())) {
            //输出授权页TLOG
            if (params != null) {
                RuntimeLog.log("Triver/Runtime/Render",
                        "CREATE_AUTHORIZE_RENDER", RuntimeUtils.getLaunchTraceId(params.startParams), page, ext);
            }
            String isShowPrivacyPage = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName(
                    "triver_common_config", "subscribeSwitch", "true");
            if ("true".equals(isShowPrivacyPage)) {
                return new AuthorizeSettingRenderNew(this, activity, page, params);
            } else {
                return new AuthorizeSettingRender(
                        this, activity, page, params);
            }
        }
        WMLTRWebView wmlTRWebView = null;
        try {
            // When a snapshot file exists for the app, both acquire methods skip the preloaded
            // webview and record a snapshot miss.
            boolean isSnapshot = false;
            ISnapshotProxy snapshotProxy = RVProxy.get(ISnapshotProxy.class);
            if (snapshotProxy != null) {
                isSnapshot = snapshotProxy.isSnapshotFileExist(page.getApp());
            }
            // The AriverApp group always uses the mini-app preload slot. Other groups use the shop
            // slot (PreloadedRender) for shop apps and the mini-app slot otherwise.
            if ("AriverApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup())) {
                wmlTRWebView = acquireWebViewForRender(page, isSnapshot);
            } else {
                if (AppTypeUtils.isShop(page.getApp())) {
                    wmlTRWebView = acquirePreloadRenderWebView(page, isSnapshot);
                } else {
                    wmlTRWebView = acquireWebViewForRender(page, isSnapshot);
                }
            }
        } catch (Throwable t) {
            // Any failure while checking the snapshot or taking a preload leaves wmlTRWebView
            // null, which is what WebViewRender then receives.
            t.printStackTrace();
            RVLogger.printPerformanceLog("Render", "Render preload miss");
        }


        try {
            if (params != null) {
                RuntimeLog.log("Triver/Runtime/Render",
                        "CREATE_RENDER_SUCCESS", RuntimeUtils.getLaunchTraceId(params.startParams), page, ext);
            }
            LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getLaunchMonitorData(page);
            // containsKey keeps renderStart at its first recording for this launch, even if more
            // renders are created.
            if (launchMonitorData != null && !launchMonitorData.containsKey("renderStart")) {
                launchMonitorData.addPoint("renderStart");
            }
        } catch (Exception e) {
            RVLogger.w(TAG, e.getMessage());
        }

        // Each render gets its own Handler, but all of them post to the single renderThread
        // looper.
        return new WebViewRender(this, activity, page, params, wmlTRWebView, new Handler(renderThread.getLooper()));
    }

    /**
     * Takes the preloaded mini-app render stored on the page. It returns that render's webview
     * only when preload is allowed for the app, no snapshot exists, the preload switch is on for
     * the app id and the appx hash matches; otherwise it returns null. A render that was taken but
     * not used is released 10 seconds later.
     */
    private WMLTRWebView acquireWebViewForRender(Page page, boolean isSnapshot) {
        if (RuntimeUtils.isPreloadDisabled(page.getApp())) {
            return null;
        }
        WMLTRWebView wmlTRWebView = null;

        if(isSnapshot){
            logSnapshotMiss(page);
        }else{
            if (CommonUtils.isPreloadEnabled(CommonUtils.getAppId(page.getApp()))) {
                PreloadedRender render = page.getData(PreloadedMiniAppRender.class);
                // The page slot is cleared as soon as it is read, whatever the outcome, so a
                // preloaded render can be consumed at most once.
                page.setData(PreloadedMiniAppRender.class, null);

                if (render != null) {
                    if (isRenderVersionMatch(render)) {
                        wmlTRWebView = render.getWebView();
                        JSONObject ext = new JSONObject();
                        ext.put("renderPreloadCtx", render.getPreloadContext());
                        RuntimeLog.log("Triver/Runtime/Render",
                                "RENDER_PRELOAD_HIT", RuntimeUtils.getLaunchTraceId(getStartParams()), page, ext);
                    } else {
                        logAppxMiss(page);
                    }
                }

                if (wmlTRWebView != null) {
                    // false because template snapshots do not apply to the mini-app preload path,
                    // so only renderPreloadHit is recorded.
                    logPreloadHit(page, false);
                } else {
                    // A null render (nothing was preloaded) returns immediately inside
                    // releaseMissedWebView.
                    releaseMissedWebView(render);
                    RVLogger.e("Render", "Webview preLoad miss");
                }
            } else {
                RVLogger.e("Render", "preload switch disable");
            }

        }


        return wmlTRWebView;
    }

    /**
     * Releases a preloaded render that was not used. The release is posted to the main looper with
     * a 10000 ms delay. A null render is a no-op, and a failure to post is printed.
     */
    private void releaseMissedWebView(final PreloadedRender render){
        if (render == null) {
            return;
        }
        try {
            Handler releaseWorkerHandler = new Handler(Looper.getMainLooper());
            releaseWorkerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RVLogger.e("Render", "release missed webview");
                    render.release();
                }
            }, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A match means the render's stored appx hash equals the hashCode of the appx package
     * currently loaded in memory. With no loaded appx, the result is a mismatch. For example, a
     * render recorded with hash 42 against a loaded package with hashCode 43 returns false, and
     * the caller then logs an appx miss.
     */
    private boolean isRenderVersionMatch(PreloadedRender render) {
        AppxPackage appxPackageInfo = AppxPreloader.getLoadedAppx();
        if (appxPackageInfo == null) {
            return false;
        }

        if (render == null) {
            return false;
        }

        return render.getAppxHash() == appxPackageInfo.hashCode();
    }

    private void logAppxMiss(Page page) {
        RVLogger.e("Render", "Preload Render APPX version do not match the appx version in memory.");
        LaunchMonitorData context = LaunchMonitorUtils.getLaunchMonitorData(page);
        if (context != null) {
            context.addPoint("renderPreloadAppxMiss");
        }
    }

    /**
     * Compares the app's template version (from AppModel, AppInfoModel and TemplateConfigModel)
     * with the version stored on the preloaded render. A null app, render, model, template config
     * or app-side version gives false. A null render-side version also gives false, because
     * equals(null) is false.
     */
    private boolean isRenderTemplateVersionMatch(PreloadedRender render, App app) {
        if (app == null || render == null) {
            return false;
        }

        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return false;
        }

        TemplateConfigModel templateConfig = appModel.getAppInfoModel().getTemplateConfig();
        if (templateConfig == null) {
            return false;
        }

        String innerModelVersion = templateConfig.getTemplateVersion();

        String renderModelVersion = render.getTemplateVersion();

        if (innerModelVersion == null) {
            return false;
        }
        return innerModelVersion.equals(renderModelVersion);

    }

    private void logTemplateVersionMiss(Page page) {
        LaunchMonitorData context = LaunchMonitorUtils.getLaunchMonitorData(page);
        if (context != null) {
            context.addPoint("renderPreloadTemplateVersionMiss");
        }
        RVLogger.e("Render", "template version miss , will not use preload webView");
    }

    /**
     * Records a preload hit. On debuggable builds it shows a toast through the UI executor,
     * because a Toast must be created on a looper thread. templateSnapshotHit is added only
     * alongside renderPreloadHit, and only when the caller passes true. Any exception is logged
     * and swallowed, so hit bookkeeping cannot break render acquisition.
     */
    private void logPreloadHit(Page page, boolean hasTemplateSnapshot) {

        RVLogger.e("Render", "Webview preLoad hit");
        RVLogger.printPerformanceLog("Render", "Render preload 命中");

        try {
            RVEnvironmentService rvEnv = RVProxy.get(RVEnvironmentService.class);
            Context context = rvEnv.getApplicationContext();
            if (context != null && DebugUtils.isDebuggable(context)) {
                final Context appContext = context;
                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(appContext, "命中 Render预启", Toast.LENGTH_LONG).show();
                    }
                });
            }

            if(page != null){
                LaunchMonitorData monitorData = LaunchMonitorUtils.getLaunchMonitorData(page);
                if (monitorData != null) {
                    monitorData.addPoint("renderPreloadHit");
                }

                if(hasTemplateSnapshot && monitorData != null){
                    monitorData.addPoint("templateSnapshotHit");
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "snapshot hit monitor error!");
        }
    }

    private void logSnapshotMiss(Page page) {
        LaunchMonitorData context = LaunchMonitorUtils.getLaunchMonitorData(page);
        if (context != null) {
            context.addPoint("renderPreloadSnapshotMiss");
        }
        RVLogger.e("Render", "snapshot enable , will not use preload webView");
    }

    /**
     * The shop counterpart of acquireWebViewForRender. It reads the PreloadedRender slot, and for
     * a template render it also requires the template version to match. A non-template webview is
     * used as soon as the appx hash matches. A non-shop app never gets a webview here, though
     * createRender reaches this method only for shop apps.
     */
    private WMLTRWebView acquirePreloadRenderWebView(Page page, boolean isSnapshot) {
        if (RuntimeUtils.isPreloadDisabled(page.getApp())) {
            return null;
        }
        WMLTRWebView tRWebView = null;

        if (isSnapshot) {
            logSnapshotMiss(page);
        } else {
            if (CommonUtils.isPreloadEnabled(CommonUtils.getAppId(page.getApp()))) {
                PreloadedRender render = page.getData(PreloadedRender.class);
                // Cleared right after reading so the same preloaded render is never handed to two
                // pages.
                page.setData(PreloadedRender.class, null);

                if (render != null) {
                    if (isRenderVersionMatch(render)) {
                        if (AppTypeUtils.isShop(page.getApp())) {
                            if (render.getWebView().isTemplateRender()) {
                                if (isRenderTemplateVersionMatch(render, page.getApp())) {
                                    tRWebView = render.getWebView();
                                    JSONObject ext = new JSONObject();
                                    ext.put("renderPreloadCtx", render.getPreloadContext());
                                    RuntimeLog.log("Triver/Runtime/Render",
                                            "RENDER_PRELOAD_HIT", RuntimeUtils.getLaunchTraceId(getStartParams()), page, ext);
                                } else {
                                    logTemplateVersionMiss(page);
                                }
                            } else {
                                tRWebView = render.getWebView();
                            }
                        }
                    } else {
                        logAppxMiss(page);
                    }
                }

                if (tRWebView != null) {
                    // The template flag decides whether templateSnapshotHit is recorded along with
                    // the hit.
                    logPreloadHit(page, render.getWebView().isTemplateRender());
                }else{
                    releaseMissedWebView(render);
                    RVLogger.e("Render", "Webview preLoad miss");
                }
            } else {
                RVLogger.e("Render", "preload switch disable");
            }
        }
        return tRWebView;
    }

    /**
     * Chooses and creates the app's worker. V8 is used when JSI is off, V8 is forced, or JSI
     * crashed, unless forceUseJsiWorker overrides all three. For example, jsi=true with
     * jscCrash=true gives V8, but the same case with forceJSIWorker=true gives JSI. The result is
     * kept in the worker field, the scene params are marked workerAppxLoaded, and frameworkLoaded
     * is reported.
     */
    @Override
    public Worker createWorker(final Context context, Node node, final String appId, String workerName) {
        // Set in the shared static before any worker is acquired, so PreloadScheduler sees the
        // name of the worker being created now.
        PreloadScheduler.currentWorkerName = workerName;
        App app = node.bubbleFindNode(App.class);
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker", "register worker");
        try {
            LaunchMonitorData context1 = LaunchMonitorUtils.getLaunchMonitorData(app);
            if (context1 != null) {
                context1.addPoint("workerStart");
            }
        } catch (Exception e) {
            RVLogger.w(TAG, e.getMessage());
        }

        boolean forceV8Worker = RuntimeConfig.forceUseV8Worker(app);
        boolean jsi = RuntimeConfig.useJsiWorker(app);
        boolean jscCrash = RuntimeConfig.isJsiCrashed(app);
        boolean forceJSIWorker = JsiWorkerSwitch.forceUseJsiWorker(app);

        if ((!jsi || forceV8Worker || jscCrash) && !forceJSIWorker) {
            JSONObject ext = new JSONObject();
            ext.put("core", "V8");
            RuntimeLog.log("Triver/Runtime/Worker",
                    "CREATE_WORKER", RuntimeUtils.getLaunchTraceId(getStartParams()), app, ext);
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker", "register worker ,use v8 worker , forceUseV8Worker = " + forceV8Worker);
            worker = acquireV8Worker(app, workerName, appId);
            // On the V8 path, createV8Worker and workerAppxLoaded are recorded after the worker
            // exists. The JSI path records createJSIWorker before acquisition, and records
            // workerAppxLoaded only on a preload hit.
            LaunchMonitorData context1 = LaunchMonitorUtils.getLaunchMonitorData(app);
            if (context1 != null && !context1.containsKey("createV8Worker")) {
                context1.addPoint("createV8Worker");
            }
            if (context1 != null && !context1.containsKey("workerAppxLoaded")) {
                context1.addPoint("workerAppxLoaded");
            }
        } else {
            JSONObject ext = new JSONObject();
            ext.put("core", "JSI");
            RuntimeLog.log("Triver/Runtime/Worker",
                    "CREATE_WORKER", RuntimeUtils.getLaunchTraceId(getStartParams()), app, ext);
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker", "register worker ,use jsi worker");
            LaunchMonitorData context1 = LaunchMonitorUtils.getLaunchMonitorData(app);
            if (context1 != null && !context1.containsKey("createJSIWorker")) {
                context1.addPoint("createJSIWorker");
            }
            worker = acquireJsWorker(app, workerName, appId);
        }
        // app comes from bubbleFindNode and may be null, so the scene params are read only when an
        // app was found.
        Bundle params = app != null ? app.getSceneParams() : null;
        if (params != null) {
            params.putBoolean("workerAppxLoaded", true);
        }

        RVProxy.get(ITriverMonitorProxy.class).addStagePerformance(app, "frameworkLoaded");
        return worker;
    }

    /**
     * Looks up a preloaded V8 worker by the app's start token (-1 without an app), unless preload
     * is disabled. On a miss it builds a new TRV8Worker with the app's plugin list, passing null
     * when the list is empty. Readiness calls are then posted to the worker's own handler, so they
     * run on its thread rather than the caller's.
     */
    private TRV8Worker acquireV8Worker(final App app, String workerName, final String workerId) {
        long startToken = app != null ? app.getStartToken() : -1;
        TRV8Worker worker = null;
        if (!RuntimeUtils.isPreloadDisabled(app)) {
            worker = PreloadScheduler.getInstance().getPreloadedResult(startToken, TRV8Worker.class);
        }

        if (worker == null) {
            RVLogger.e("TRV8Worker preLoad miss");
            RVLogger.printPerformanceLog("V8Worker", "V8Worker preload miss");
            final List<PluginModel> plugins;
            AppModel appModel = app.getData(AppModel.class);
            if (appModel != null
                    && appModel.getAppInfoModel() != null
                    && appModel.getAppInfoModel().getPlugins() != null
                    && appModel.getAppInfoModel().getPlugins().size() > 0) {
                plugins = appModel.getAppInfoModel().getPlugins();
            } else {
                plugins = null;
            }
            worker = new TRV8Worker(app, workerName, plugins, null, null);
        } else {
            RVLogger.e("TRV8Worker preLoad hit");
            RVLogger.printPerformanceLog("V8Worker", "V8Worker preload hit");
        }

        // The fast path applies only to a preloaded worker when fast render ready is enabled. It
        // posts setRenderReady alone: the worker id is not set and AlipayJSBridgeReady is not
        // called here. Every other case, including a preloaded worker with the fast path off,
        // takes the full sequence below.
        if (worker.isPreload() && RuntimeConfig.isFastRenderReadyEnabled()) {
            final TRV8Worker readyWorker = worker;
            worker.getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    readyWorker.setRenderReady();
                }
            });
            // Here callRenderReady is recorded right after posting, not when the posted task runs.
            // In the other branch it is recorded inside the task.
            LaunchMonitorData monitorData = LaunchMonitorUtils.getLaunchMonitorData(app);
            if (monitorData != null && !monitorData.containsKey("callRenderReady")) {
                monitorData.addPoint("callRenderReady");
            }
        } else {
            final TRV8Worker readyWorker = worker;
            worker.getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    readyWorker.setWorkerId(workerId);
                    readyWorker.setRenderReady();
                    LaunchMonitorData monitorData = LaunchMonitorUtils.getLaunchMonitorData(app);
                    if (monitorData != null && !monitorData.containsKey("callRenderReady")) {
                        monitorData.addPoint("callRenderReady");
                    }
                    //先设置setRenderReady再处理JsBridge
                    readyWorker.AlipayJSBridgeReady();
                    RVLogger.e("TRiver Use TRV8Worker");
                }
            });

        }

        return worker;
    }

    /**
     * A null worker or a missing loaded appx counts as a mismatch. That makes acquireJsWorker
     * discard the candidate and build a new worker.
     */
    private boolean isWorkerVersionMatch(JsiWorker worker) {
        if (worker == null) {
            return false;
        }
        AppxPackage appxPackageInfo = AppxPreloader.getLoadedAppx();
        if (appxPackageInfo == null) {
            return false;
        } else {
            return appxPackageInfo.hashCode() == worker.getAppxHash();
        }
    }

    /**
     * Checks that every app plugin also held by the preloaded worker has the same developer
     * version. Plugins the worker lacks are skipped. A null plugin list passes, while a missing
     * app, model or info model fails. TextUtils.equals treats two nulls as equal. For example,
     * plugin version "1.0" against a worker holding "1.1" logs the mismatch and returns false.
     */
    private boolean isPluginVersionMatch(App app, JsiWorker worker) {
        if (app == null) {
            return false;
        }

        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return false;
        }
        AppInfoModel appInfoModel = appModel.getAppInfoModel();
        if (appInfoModel == null) {
            return false;
        }
        List<PluginModel> plugins = appInfoModel.getPlugins();
        if (plugins == null) {
            return true;
        }
        for (PluginModel pluginModel : plugins) {
            String pluginId = pluginModel.getAppId();
            if (!worker.hasPlugin(pluginId)) {
                continue;
            }

            String pluginModelVertion = pluginModel.getDeveloperVersion();
            String preloadWorkerPluginVersion = worker.getPluginVersion(pluginId);

            if (!TextUtils.equals(pluginModelVertion, preloadWorkerPluginVersion)) {
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopWorker", "plugin = " + pluginId
                        + " preload plugin version = " + preloadWorkerPluginVersion
                        + " , pluginModel version is = " + pluginModelVertion + ", not match");
                return false;
            }
        }
        return true;
    }

    /**
     * Resolves the JSI worker. If preload is disabled, nothing is reused. A shop app takes the
     * preloaded shop worker only if its plugin versions match; other apps take the preloaded
     * JsiWorker by start token. Any candidate is then dropped if reuse is switched off or the appx
     * hash differs. A surviving preloaded worker is rebound to this app; otherwise a new worker is
     * built. Every dropped candidate is destroyed 10 seconds later.
     */
    private JsiWorker acquireJsWorker(App app, String workerName, final String workerId) {
        JsiWorker worker = null;
        JsiWorker jsiWorker = null;
        try {
            long startToken = app != null ? app.getStartToken() : -1;
            if (RuntimeUtils.isPreloadDisabled(app)) {
                worker = null;
            } else if (AppTypeUtils.isShop(app)) {
                PreloadedShopWorker preloadWorker = PreloadScheduler.getInstance().getPreloadedResult(startToken, PreloadedShopWorker.class);
                if (preloadWorker != null) {
                    worker = preloadWorker.getWorker();
                    if (!isPluginVersionMatch(app, worker)) {
                        destroyLater(worker);
                        worker = null;
                    }
                } else {
                    worker = null;
                }

            } else {
                worker = PreloadScheduler.getInstance().getPreloadedResult(startToken, JsiWorker.class);
            }

            //开关关闭或appx版本不一致时不复用预启动Worker
            if (RuntimeConfig.isWorkerPreloadReuseDisabled() || !isWorkerVersionMatch(worker)) {
                if (worker != null) {
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker", "worker appX version not match");
                }
                destroyLater(worker);
                worker = null;
            }

            final List<PluginModel> plugins;
            // The plugins are needed only when a new worker is built. An empty list is passed as
            // null, the same as on the V8 path.
            AppModel appModel = app.getData(AppModel.class);
            if (appModel != null
                    && appModel.getAppInfoModel() != null
                    && appModel.getAppInfoModel().getPlugins() != null
                    && appModel.getAppInfoModel().getPlugins().size() > 0) {
                plugins = appModel.getAppInfoModel().getPlugins();
            } else {
                plugins = null;
            }

            //Worker 预启动分支，更新workerHandler ,workerApp
            if (worker != null && worker.isPreload()) {
                JSONObject ext = new JSONObject();
                ext.put("workerPreloadCtx", worker.getPreloadContext());
                RuntimeLog.log("Triver/Runtime/Worker",
                        "WORKER_PRELOAD_HIT", RuntimeUtils.getAppTraceId(app), app, ext);

                worker.updateWorkerHandler(app);
                worker.updateWorkerApp(app);

                final JsiWorker readyWorker = worker;
                worker.getWorkerHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        readyWorker.setRenderReady();

                    }
                });

                LaunchMonitorData monitorData = LaunchMonitorUtils.getLaunchMonitorData(app);
                if (monitorData != null && !monitorData.containsKey("callRenderReady")) {
                    monitorData.addPoint("callRenderReady");
                }

                LaunchMonitorData context1 = LaunchMonitorUtils.getLaunchMonitorData(app);
                if (context1 != null && !context1.containsKey("workerAppxLoaded")) {
                    context1.addPoint("workerAppxLoaded");
                }

                jsiWorker = worker;
            } else {
                jsiWorker = new JsiWorker(app, workerName, plugins, null, null);
                jsiWorker.setWorkerId(workerId);
                //普通启动Worker，通知状态变化
                jsiWorker.AlipayJSBridgeReady();
                jsiWorker.setRenderReady();
                LaunchMonitorData monitorData = LaunchMonitorUtils.getLaunchMonitorData(app);
                if (monitorData != null && !monitorData.containsKey("callRenderReady")) {
                    monitorData.addPoint("callRenderReady");
                }
            }

            // A candidate that survived the version checks but is not flagged as preloaded is
            // replaced by the new worker built above and destroyed later.
            if (worker != null && !worker.isPreload()) {
                destroyLater(worker);
            }

            // The two references are equal only when the preloaded worker was reused, so the debug
            // tip, the shop info dialog and workerPreloadHit are recorded only for a real preload
            // hit.
            if (worker == jsiWorker) {
                if (AppTypeUtils.isShop(app)) {
                    showPreloadWorkerInfo(jsiWorker);
                }
                RuntimeUtils.showDebugTip("JSI Worker 预启动命中");
                if (app != null) {
                    LaunchMonitorData context = LaunchMonitorUtils.getLaunchMonitorData(app);
                    if (context != null) {
                        context.addPoint("workerPreloadHit");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is reported to RVMonitor as a page abnormality with code -600030. The
            // method still returns whichever worker was assigned before the failure, which may be
            // null.
            RVLogger.e(TAG, e);
            Map<String, Object> insurance = new HashMap<>();
            insurance.put("errorMessage", e.getMessage());
            RVProxy.get(RVMonitor.class).error(null, "RV_PAGE_ABNORMAL", "-600030", "Worker报错，页面白屏", new HashMap<>(), insurance);
        }
        //已创建新Worker时返回新Worker，否则返回预启动Worker
        return jsiWorker != null ? jsiWorker : worker;
    }

    /**
     * Destroys the worker 10000 ms later on the main looper. A null worker is ignored, and an
     * exception from destroy is printed rather than thrown.
     */
    private void destroyLater(final JsiWorker jsWorker) {
        Handler releaseWorkerHandler = new Handler(Looper.getMainLooper());

        releaseWorkerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (jsWorker != null) {
                        jsWorker.destroy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 10000);
    }

    /**
     * Destroys the current worker before the base engine tears down, then stops the render thread.
     * quitSafely, available from API 18, lets messages that are already due finish; quit drops
     * everything still queued.
     */
    @Override
    public void onDestroy() {
        if (worker != null) {
            worker.destroy();
        }
        super.onDestroy();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                renderThread.quitSafely();
            } else {
                renderThread.quit();
            }
        } catch (Throwable t) {
            RVLogger.e("mRenderChannelThread quit error", t);
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Shows the shop worker's preload info lines, joined by newlines, in a dialog on the top
     * render's activity. It returns silently when there is no top render, no worker, no
     * PreloadInfoJsApiHandler, or no info lines.
     */
    private void showPreloadWorkerInfo(JsiWorker worker) {
        if (getTopRender() == null) {
            return;
        }
        if (worker == null) {
            return;
        }
        Activity activity = getTopRender().getActivity();
        if (worker.getJsApiHandler() instanceof PreloadInfoJsApiHandler) {
            Set<String> strings = ((PreloadInfoJsApiHandler) worker.getJsApiHandler()).getPreloadInfo();
            StringBuilder builder = new StringBuilder();
            for (String msg : strings) {
                builder.append(msg);
                builder.append("\n");
            }
            if (builder.length() == 0) {
                return;
            }
            RuntimeUtils.showInfoDialog(activity, builder.toString(), "店铺Worker预加载信息");
        }
    }

    /**
     * Runs only with the prefetch debug flag on, and never on authorize pages. It posts a
     * PrefetchButtonTask to the main looper with a 2000 ms delay, so the activity's decor view is
     * read two seconds after render creation begins.
     */
    private void showPrefetchButton(Activity activity, Node parent) {
        if (!CommonUtils.isPrefetchDebugEnabled()) {
            return;
        }
        if (RuntimeUtils.isAuthorizePage(RuntimeUtils.getPageUrl(parent))) {
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());

        PrefetchButtonTask buttonTask = new PrefetchButtonTask(this, activity, parent);

        handler.postDelayed(buttonTask, 2000);

    }
}
