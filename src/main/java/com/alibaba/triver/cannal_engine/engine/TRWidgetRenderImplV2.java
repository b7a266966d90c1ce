/*
 * Renders a widget page through a Weex instance hosted inside the Ariver render framework. The
 * constructor builds the root view, the Weex instance and its render bridge, and snapshots the
 * start parameters. It then queues loadPackages on the urgent executor and registers activity
 * callbacks that forward resume and pause to the widget as onAppShow and onAppHide events.
 * loadPackages downloads any optional framework, API and debug-agent scripts, plus the page
 * bundle, then posts doRender to the UI executor. doRender attaches the instance to the shared
 * EngineManager and renders the bundle with option strings built by the getters. Failures go to
 * the RenderListener stored on the App, and onDestroy tears down the timer, callback and instance.
 */
package com.alibaba.triver.cannal_engine.engine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.BaseRenderImpl;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.TRWidgetWrapper;
import com.alibaba.triver.cannal_engine.common.TRWidgetConstant;
import com.alibaba.triver.cannal_engine.manager.EngineManager;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.network.HttpDownloader;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import error.RenderError;
import launchmonitor.LaunchMonitorHelper;
import systeminfo.SystemInfoHelper;

public class TRWidgetRenderImplV2 extends BaseRenderImpl implements Serializable {
    /**
     * Process-wide counter: each construction takes the current value for mTag and then increments
     * it, so the first render is tagged WidgetV2_1 and the second WidgetV2_2.
     */
    private static int WIDGET_RENDER_INDEX = 1;
    /**
     * Set to true by loadPackages when a jsagent URL is present; doRender reads it to inject the
     * debug agent, and terminate reads it to destroy the whole engine.
     */
    public Boolean debugMode = false;
    /**
     * Page bundle source text, filled on the background thread by loadPackages and handed to
     * renderWidget in doRender.
     */
    private String page_js;
    private String debugAgentJs = "";
    private App mApp;
    private Page mPage;
    private String mAppId;
    public LaunchMonitorData mLaunchMonitorData;
    public WXSDKInstance mWXInstance;
    private WidgetRootView mRootView;
    /**
     * Snapshot of the app start parameters taken at construction; onlineHost and widgetSceneParams
     * are read from it, while other keys are read from the live mApp.getStartParams().
     */
    public Bundle mStartupParams;

    public EngineManager mEngineManager;
    private String mTag;
    private Fragment mFragment;
    private Context mContext;
    private String mWidgetExtraData;
    private TRWidgetWrapper.RenderListener mRenderListener;
    private RenderBridge mRenderBridge;
    private Application.ActivityLifecycleCallbacks mLifeCallback;

    public TRWidgetRenderImplV2(RVEngine engine, Activity activity, DataNode page, CreateParams createParams) {
        super(engine, activity, page, createParams);
        mPage = (Page) page;
        mApp = mPage.getApp();
        mAppId = mApp.getAppId();
        mContext = activity;
        mLaunchMonitorData = LaunchMonitorHelper.getLaunchMonitorData(mPage);
        mEngineManager = EngineManager.getInstance();
        // The Fragment is optional; when the App holds none, renderWidget receives null.
        if (mApp != null && mApp.getData(Fragment.class) != null) {
            mFragment = mApp.getData(Fragment.class);
        }
        mTag = "WidgetV2_" + (WIDGET_RENDER_INDEX++);
        // Records widgetVersion only once, so a value already present is kept.
        if (mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetVersion")) {
            mLaunchMonitorData.addExtra("widgetVersion", "1.0");
        }
        // The root view is created before the Weex check, so getView and getScrollY still have a
        // view when construction stops early.
        this.mRootView = new WidgetRootView(this.mContext, mApp);
        if (mApp.getData(TRWidgetWrapper.RenderListener.class) != null) {
            mRenderListener = mApp.getData(TRWidgetWrapper.RenderListener.class);
        }
        // On this early return, mWXInstance, mRenderBridge and mStartupParams stay null, no
        // packages load and no lifecycle callback is registered.
        if (!WXSDKEngine.isInitialized()) {
            onError(TRWidgetConstant.WEEX_NOT_INITIALIZED, null);
            return;
        }
        mRootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mWXInstance = new WXSDKInstance(mContext);
        mRenderBridge = new WidgetRenderBridge(mPage, mWXInstance);
        if (mWXInstance.getApmForInstance().j != null) {
            mWXInstance.getApmForInstance().j.put("TR_WIDGET_RENDER", this);
        }
        mWXInstance.setUseSandBox(true);
        mWXInstance.setTrackComponent(true);
        // The copy is taken before the background load starts, so loadPackages and doRender read a
        // fixed set of keys.
        setStartupParams(mApp.getStartParams());
        // Blocking downloads run off the UI thread here; loadPackages later hops back to the UI
        // executor for doRender.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT).execute(new Runnable() {
            @Override
            public void run() {
                loadPackages();
            }
        });
        // The callback is registered on the Application and fires for every activity, so each
        // handler first compares against the host mActivity.
        mLifeCallback = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Sends the global event widget_lifecycle_event with a payload such as
                // {"data":"onAppShow","insId":<instance id>}; onActivityPaused sends the same
                // shape with onAppHide.
                if (mActivity == activity && mWXInstance != null) {
                    JSONObject params = new JSONObject();
                    params.put("data", "onAppShow");
                    params.put("insId", mWXInstance.getInstanceId());
                    mWXInstance.fireGlobalEventCallback("widget_lifecycle_event", params);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (mActivity == activity && mWXInstance != null) {
                    JSONObject params = new JSONObject();
                    params.put("data", "onAppHide");
                    params.put("insId", mWXInstance.getInstanceId());
                    mWXInstance.fireGlobalEventCallback("widget_lifecycle_event", params);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        if (activity != null)
            activity.getApplication().registerActivityLifecycleCallbacks(mLifeCallback);
    }

    private void setStartupParams(Bundle params) {
        // Bundle.clone makes a shallow copy, so later puts into the App's Bundle are not seen
        // here; a null params argument would throw.
        this.mStartupParams = (Bundle) params.clone();
    }

    @Override
    public void init() {

    }

    public Timer firstInteractionTimeUpdaterTimer = null;
    private boolean mAlreadySaveFirstInteractionTime = false;

    /**
     * Runs its body once per render, guarded by mAlreadySaveFirstInteractionTime. It schedules a
     * task every 10 ms with no initial delay; each run copies wxInteraction, when present, into
     * the launch monitor. Example: wxInteraction 1500 and appStart 1200 give widgetInteraction
     * 1500 and widgetActualInteraction 300.
     */
    private void startUpdateFirstInteractionTime() {
        try {
            if (!mAlreadySaveFirstInteractionTime && mWXInstance != null) {
                if (firstInteractionTimeUpdaterTimer != null) {
                    firstInteractionTimeUpdaterTimer.cancel();
                } else {
                    firstInteractionTimeUpdaterTimer = new Timer();
                }
                final Map interactionMap = mWXInstance.getApmForInstance().d;
                // polls the weex interaction time every 10ms and stops after 3 seconds
                firstInteractionTimeUpdaterTimer.schedule(new TimerTask() {
                    // startTime is taken on the first run rather than at scheduling, so the 3000
                    // ms window counts from the first execution.
                    public long startTime = 0;

                    @Override
                    public void run() {
                        try {
                            if (startTime == 0) {
                                startTime = System.currentTimeMillis();
                            }
                            // Cancelling the timer does not end the current run, so the point
                            // below is still recorded one last time.
                            if ((System.currentTimeMillis() - startTime) >= 3000) {
                                if (firstInteractionTimeUpdaterTimer != null) {
                                    firstInteractionTimeUpdaterTimer.cancel();
                                }
                            }
                            if (mWXInstance != null && interactionMap != null && interactionMap.containsKey("wxInteraction")) {
                                // The cast expects a Long; any other type, or an appStart that
                                // fails Long.valueOf, is swallowed by the catch below.
                                long interaction = (Long) interactionMap.get("wxInteraction");
                                if (mLaunchMonitorData != null) {
                                    mLaunchMonitorData.addPoint("widgetInteraction", interaction);
                                    if (mLaunchMonitorData.get("appStart") != null) {
                                        Long appStart = Long.valueOf(mLaunchMonitorData.get("appStart"));
                                        mLaunchMonitorData.addPoint("widgetActualInteraction", interaction - appStart);
                                    }
                                }
                            }
                        } catch (Throwable e) {

                        }
                    }
                }, 0, 10);
                // The flag is set only after scheduling succeeds; if scheduling throws, it stays
                // false and the exception is logged.
                mAlreadySaveFirstInteractionTime = true;
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    /**
     * Runs on the UI executor after loadPackages has filled page_js and set any frameworks on the
     * engine manager.
     */
    public void doRender() {
        RVLogger.e(mTag, "doRender");
        if (mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetRenderStart")) {
            mLaunchMonitorData.addPoint("widgetRenderStart");
        }
        // Adds widgetRuntimeVersion to the scene params and writes them into the live start
        // params, not the snapshot. Example: {"a":1} becomes {"a":1,"widgetRuntimeVersion":"2.0"}.
        // Malformed JSON is logged and the params are left unchanged.
        if (mStartupParams.getString("widgetSceneParams") != null) {
            try {
                JSONObject widgetSceneParams = JSON.parseObject(mStartupParams.getString("widgetSceneParams"));
                widgetSceneParams.put("widgetRuntimeVersion", "2.0");
                mApp.getStartParams().putString("widgetSceneParams", widgetSceneParams.toJSONString());
            } catch (Throwable e) {
                RVLogger.e(mTag, e);
            }
        }
        // The EngineManager is a shared instance that is initialized lazily by the first render
        // needing it.
        if (!mEngineManager.isInitialized()) {
            mEngineManager.initEngine(mContext);
        }
        if (debugMode) {
            // The __widgetUrl global is injected before the debug agent, so the agent can read it.
            String widgetUrl = "var __widgetUrl='" + mApp.getStartParams().getString("ori_url") + "';";
            mEngineManager.injectGlobalScript(widgetUrl);
            mEngineManager.injectDebugAgent(debugAgentJs);
        }
        // Checked again because initEngine may not have succeeded; in that case the render is
        // reported as ENGINE_NOT_READY.
        if (mEngineManager != null && mEngineManager.isInitialized()) {
            mEngineManager.attachInstance(mWXInstance, mApp, mPage, mRenderListener);
            HashMap<String, String> opts = new HashMap<>();
            // Each option value is JavaScript literal text built by the getters below, for example
            // 'Widget_12' for widgetPageId.
            opts.put("widgetPageId", getWidgetPageId());
            opts.put("__widgetEnvironment", getWidgetEnvironment());
            opts.put("__widgetUrl", mApp.getStartParams().getString("ori_url"));
            opts.put("widgetExtraData", getWidgetExtraData());
            if (mEngineManager != null) {
                // mActivity must be a FragmentActivity, otherwise this cast throws.
                mEngineManager.renderWidget((FragmentActivity) mActivity, mFragment, mRootView, mWXInstance.getInstanceId(), page_js, "widget_page_js", opts, "", mRenderListener);
            }
        } else {
            onError(TRWidgetConstant.ENGINE_NOT_READY, null);
        }
    }

    /**
     * Wraps the id in single quotes; instance id 12 yields 'Widget_12'. The 36 is only the initial
     * capacity.
     */
    public String getWidgetPageId() {
        StringBuilder pageId = new StringBuilder(36);
        pageId.append("'").append("Widget_").append(mWXInstance.getInstanceId());
        pageId.append("'");
        return pageId.toString();
    }

    public String getWidgetExtraData() {
        // The value is cached once it is non-empty; while it stays empty, it is read again on each
        // call. Null start params give "".
        if (TextUtils.isEmpty(mWidgetExtraData)) {
            mWidgetExtraData = mApp.getStartParams() != null ? mApp.getStartParams().getString("widgetExtraData") : "";
        }
        StringBuilder pageId = new StringBuilder(36);
        pageId.append("{");
        // With extra data abc the result is {extraData:'abc'}; the text is inserted between the
        // quotes as is.
        pageId.append("extraData:").append("'").append(mWidgetExtraData).append("'");
        pageId.append("}");
        return pageId.toString();
    }

    public String getWidgetEnvironment() {
        StringBuilder pageId = new StringBuilder(36);
        pageId.append("{");
        // Produces {systemInfo:'<text>'}, with the helper's result placed between the single
        // quotes.
        pageId.append("systemInfo:").append("'").append(SystemInfoHelper.getSystemInfo(mPage)).append("'");
        pageId.append("}");
        return pageId.toString();
    }

    /**
     * Runs on the urgent executor, and every download here blocks this thread. Framework and API
     * scripts are handed to the engine manager before doRender is posted, and each optional URL is
     * skipped when empty.
     */
    public void loadPackages() {
        startUpdateFirstInteractionTime();
        String jsfmUrl = mApp.getStartParams().getString("jsfm");
        if (!TextUtils.isEmpty(jsfmUrl)) {
            String jsfm = HttpDownloader.downloadString(jsfmUrl);
            mEngineManager.setJsFramework(jsfm);
        }
        String apifmUrl = mApp.getStartParams().getString("apifm");
        if (!TextUtils.isEmpty(apifmUrl)) {
            String apifm = HttpDownloader.downloadString(apifmUrl);
            mEngineManager.setApiFramework(apifm);
        }
        String jsagentUrl = mApp.getStartParams().getString("jsagent");
        if (!TextUtils.isEmpty(jsagentUrl)) {
            // The presence of a jsagent URL alone turns on debugMode, even if the download returns
            // nothing.
            debugMode = true;
            debugAgentJs = HttpDownloader.downloadString(jsagentUrl);
        }
        // The fallback URL is onlineHost joined with widget.worker.js; it is also reported as
        // resourceUrl if the bundle comes back empty.
        final String jsbundleUrl = FileUtils.combinePath(BundleUtils.getString(mStartupParams, "onlineHost"), "widget.worker.js");
        String jsbundle = mApp.getStartParams().getString("jsbundle");
        // An explicit jsbundle URL takes precedence over loading the fallback through the resource
        // load point.
        if (!TextUtils.isEmpty(jsbundle)) {
            page_js = HttpDownloader.downloadString(jsbundle);
        } else {
            page_js = loadResource(jsbundleUrl);
        }
        // Empty or null page source stops the flow: a monitor error and PAGE_JS_EMPTY are sent,
        // and doRender is not posted. resourceUrl is the fallback URL even when jsbundle was used.
        if (TextUtils.isEmpty(page_js)) {
            Map<String, Object> monitorParams = new HashMap();
            monitorParams.put("resourceUrl", jsbundleUrl);
            RVProxy.get(RVMonitor.class).error(null, "RV_PAGE_ABNORMAL", "卡片-白屏", "卡片PageJs为空，页面白屏", new HashMap<String, Object>(), monitorParams);
            onError(TRWidgetConstant.PAGE_JS_EMPTY, null);
            return;
        }
        if (null != mLaunchMonitorData && !mLaunchMonitorData.containsKey("widgetPageJsLoaded")) {
            mLaunchMonitorData.addPoint("widgetPageJsLoaded");
        }
        // Rendering touches views, so it is moved back to the UI executor.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
            @Override
            public void run() {
                doRender();
            }
        });
    }

    /**
     * Loads the URL through the App's ResourceLoadPoint extension and wraps the result in a
     * WebResourceResponse so the shared stream reader can turn it into text. It returns null when
     * no resource is found.
     */
    public String loadResource(String url) {
        ResourceLoadPoint resLoadPoint = (ResourceLoadPoint) ExtensionPoint.as(ResourceLoadPoint.class).node(mApp).create();
        String resContent = null;
        Resource resource = resLoadPoint.load(ResourceLoadContext.newBuilder().originUrl(url).build());
        if (resource != null) {
            WebResourceResponse resourceResponse = new WebResourceResponse(resource.getMimeType(), resource.getEncoding(),
                    resource.getStream());
            // Response headers can be set only from API 21; they do not affect the string
            // returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Access-Control-Allow-Origin", url);
                resourceResponse.setResponseHeaders(headers);
            }
            resContent = webResourceResponseToStr(resourceResponse);
        }
        return resContent;
    }

    /**
     * terminate only queues destruction on the UI executor, so the steps below may run before the
     * Weex instance is destroyed.
     */
    @Override
    public void onDestroy() {
        terminate();
        if (firstInteractionTimeUpdaterTimer != null) {
            firstInteractionTimeUpdaterTimer.cancel();
            firstInteractionTimeUpdaterTimer = null;
        }
        if (mActivity != null && mLifeCallback != null) {
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(mLifeCallback);
        }
        if (mEngineManager != null && mWXInstance != null) {
            mEngineManager.destroyInstance(mWXInstance);
        }
    }

    /**
     * In debug mode this also destroys the shared engine and clears mEngineManager, so later null
     * checks skip it.
     */
    public void terminate() {
        try {
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                @Override
                public void run() {
                    if (null != mWXInstance) {
                        mWXInstance.destroy();
                    }
                    if (debugMode && mEngineManager != null) {
                        mEngineManager.destroyEngine();
                        mEngineManager = null;
                    }
                }
            });
        } catch (Throwable e) {
            RVLogger.e(mTag, "Caught exception when destroy  mWXInstance", e);
        }
    }

    /**
     * Does nothing when no listener was found on the App; every call here passes null for
     * extraInfo.
     */
    public void onError(RenderError error, Map extraInfo) {
        if (mRenderListener != null) {
            mRenderListener.onRenderError(error, extraInfo);
        }
    }

    /**
     * Reads the whole stream in 1024-byte chunks and decodes it as UTF-8, whatever encoding the
     * resource reports. An IOException yields null, which loadPackages treats as an empty page.
     */
    public String webResourceResponseToStr(WebResourceResponse resourceResponse) {
        try {
            InputStream stream = resourceResponse.getData();
            int ch;
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while ((ch = stream.read(buffer)) != -1) {
                bytestream.write(buffer, 0, ch);
            }
            stream.close();
            return bytestream.toString("UTF-8");
        } catch (IOException e) {
            RVLogger.e(mTag, "webResourceResponseToStr close stream error",e);
            return null;
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * Capture is not supported, so callers always receive null.
     */
    @Nullable
    @Override
    public Bitmap getCapture(int width) {
        return null;
    }

    @Override
    public void setScrollChangedCallback(ScrollChangedCallback callback) {

    }

    @Override
    public int getScrollY() {
        return mRootView.getScrollY();
    }

    /**
     * Null when the constructor returned early because Weex was not initialized.
     */
    @Override
    public RenderBridge getRenderBridge() {
        return mRenderBridge;
    }

    @Override
    public int getPageId() {
        try {
            return Integer.valueOf(getRenderId());
        } catch (Exception e) {
            RVLogger.e(mTag, e.getMessage());
        }
        return 0;
    }

    @Override
    public void showErrorView(View view) {

    }
}
