/*
 * Hosts one card widget page by pairing a Weex SDK instance, which owns the views, with a V8
 * runtime that runs on a private handler thread. The constructor builds the root view and Weex
 * instance, makes sure V8 is initialised, and posts doInit to the JS thread. doInit creates the
 * runtime and runs widget_v8.js, and onEngineReady then copies the start params and calls
 * doRender, which injects globals, runs the framework and page scripts and asks Weex to render.
 * Weex reports back through the IWXRenderListener callbacks, which record launch-monitor points,
 * send exposure tracking and notify the render listener. terminate tears things down in order: the
 * Weex instance on the UI executor, then timers, contexts and runtime on the JS thread, and
 * finally the thread itself; a null or released mV8Runtime is the liveness flag that the posting
 * methods check.
 */
package com.alibaba.triver.cannal_engine.engine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.BaseRenderImpl;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.extensions.WorkerStartParamInjectPoint;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.legacy.v8worker.extension.V8SendMessageErrorPoint;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.TRWidgetWrapper;
import com.alibaba.triver.cannal_engine.common.TRWidgetConstant;
import com.alibaba.triver.container.TriverAppContext;
import com.alibaba.triver.jsengine.V8Engine;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.cache.ResourceCache;
import com.alibaba.triver.kit.api.network.HttpDownloader;
import com.alipay.mobile.jsengine.v8.V8;
import com.alipay.mobile.jsengine.v8.V8Context;
import com.alipay.mobile.jsengine.v8.V8Object;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.http.b_2;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import launchmonitor.LaunchMonitorHelper;
import systeminfo.SystemInfoHelper;
import jsbinding.V8Bindings;
import sandbox.SandboxHelper;
import widgeterror.WidgetError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jstimer.JsTimer;

/**
 * Acts as its own Weex render listener, so registerRenderListener(this) in the constructor routes
 * onViewCreated, onRenderSuccess and onException back into this object.
 */
public class TRWidgetRenderImpl extends BaseRenderImpl implements Serializable, IWXRenderListener {
    private Page mPage;
    private Application.ActivityLifecycleCallbacks mLifeCallback;
    private Context mContext;
    public WXSDKInstance mWXInstance;

    /**
     * Stays null until doInit runs on the JS thread, and terminate sets it back to null;
     * isReleased treats null the same as a released runtime.
     */
    public V8 mV8Runtime;
    /**
     * Holds the V8 contexts created for a sandboxed app, so terminate can release them before the
     * runtime that owns them.
     */
    public List<V8Context> mV8Contexts;
    /**
     * Assigned only when doRender opens a sandbox; its handle is passed to renderReactor, and 0 is
     * passed instead when no sandbox is opened.
     */
    private V8Context mAppContext;
    /**
     * Named with mTag, so each renderer's JS thread can be told apart, for example WidgetV1_1 and
     * WidgetV1_2.
     */
    public HandlerThread mHandlerThread;
    public Handler mJsHandler;
    /**
     * A clone of the app's start params that stays null until onEngineReady runs; it gates
     * render(), and until it is set, tryToStopTouchPropagation reads no flag and leaves touches
     * alone.
     */
    public Bundle mStartupParams;
    private App mApp;
    private String mAppId;
    private WidgetRootView mRootView;
    private String mUserAgent;
    /**
     * Passed to V8.setFlags only when it is non-empty.
     */
    private String mV8Flags = "";
    /**
     * Set to true in doInit on debug builds, and read by doRender to enable the debug agent on the
     * page URI.
     */
    private boolean mEnableInspector = false;
    private boolean mEngineReady = false;
    /**
     * Makes startUpdateFirstInteractionTime schedule its polling task only once per renderer.
     */
    private boolean mAlreadySaveFirstInteractionTime = false;
    public Timer firstInteractionTimeUpdaterTimer = null;
    private String mTag;
    private String mWidgetExtraData;
    public JsTimer mJsTimer;
    private TRWidgetWrapper.RenderListener mRenderListener;
    public LaunchMonitorData mLaunchMonitorData;
    /**
     * A static counter shared by all renderers that gives each one a distinct tag suffix: the
     * first renderer gets 1 and the counter then moves to 2.
     */
    private static int WIDGET_RENDER_INDEX = 1;

    /**
     * Precondition: dataNode must be a Page, because it is cast at once and its App supplies the
     * id, start params, listener and monitor data used everywhere else.
     */
    public TRWidgetRenderImpl(RVEngine rvEngine, Activity activity, DataNode dataNode, CreateParams createParams) {
        super(rvEngine, activity, dataNode, createParams);
        mPage = (Page)(dataNode);
        mApp = mPage.getApp();
        mAppId = mApp.getAppId();
        mContext = activity;
        mLaunchMonitorData = LaunchMonitorHelper.forPage(mPage);
        // The post-increment uses the current index for this tag and then advances the shared
        // counter for the next renderer.
        mTag = "WidgetV1_" + WIDGET_RENDER_INDEX++;
        // Adds widgetVersion only when no earlier step has set it, so a value already present is
        // never overwritten.
        if(mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetVersion")) {
            mLaunchMonitorData.addExtra("widgetVersion", "1.0");
        }
        // The JS thread has to exist before the constructor posts doInit to mJsHandler further
        // down.
        createHandlerThread();
        mRootView = new WidgetRootView(mContext, mApp);
        // The listener is taken from the App's data; when none is stored, onError and
        // onViewCreated notify nobody.
        if (mApp.getData(TRWidgetWrapper.RenderListener.class) != null) {
            mRenderListener = (TRWidgetWrapper.RenderListener)mApp.getData(TRWidgetWrapper.RenderListener.class);
        }
        // When Weex is not ready, the error is reported and everything else is skipped, so
        // mWXInstance stays null and getView returns an empty root view.
        if (!WXSDKEngine.isInitialized()) {
            onError(TRWidgetConstant.WEEX_NOT_INITIALIZED, null);
        } else {
            mRootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mWXInstance = new WXSDKInstance(mContext);
            if(mWXInstance.getApmForInstance().j != null){
                mWXInstance.getApmForInstance().j.put("TR_WIDGET_RENDER", this);
            }
            WXSDKManager.getInstance().j().put(mWXInstance.getInstanceId(), mWXInstance);
            // The container is an anonymous subclass so that every touch first passes through
            // tryToStopTouchPropagation, which can stop ancestors from intercepting drags before
            // normal dispatch runs.
            RenderContainer container = (RenderContainer) new RenderContainer(mContext) {
                @Override
                public boolean dispatchTouchEvent(MotionEvent event) {
                    tryToStopTouchPropagation(this, event);
                    return super.dispatchTouchEvent(event);
                }
            };
            container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mWXInstance.setRenderContainer(container);
            mWXInstance.registerRenderListener(this);
            mWXInstance.setUseSandBox(true);
            mWXInstance.setTrackComponent(true);
            mRootView.addView(container);

            // Makes sure the constructing thread has a Looper when it is a background thread; the
            // check matters because Looper.prepare throws if the thread already has one.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            mUserAgent = b_2.a(mContext, WXEnvironment.getConfig());
            mV8Contexts = new ArrayList<V8Context>();
            Application application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            // Initialising V8 can block, which is why a call on the main thread logs an ANR
            // warning before it goes ahead.
            boolean v8Initiated = V8Engine.isInitialize();
            if (!v8Initiated) {
                if (ExecutorUtils.isMainThread()) {
                    RVLogger.e(getLogTag(), "*** ANR WARNING *** DO NOT instantiate JSEngine on main thread");
                }
                v8Initiated = V8Engine.Initialize(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
            }
            // A failed init notifies the listener and then throws, so construction itself fails
            // and no JS thread work is posted.
            if (!v8Initiated) {
                if (RVKernelUtils.isDebug()) {
                    Toast.makeText(application, "JSEngine initialize failed", Toast.LENGTH_SHORT).show();
                }
                onError(TRWidgetConstant.JS_ENGINE_INIT_FAILED, null);
                throw new IllegalStateException("Failed to initialize JSEngine.");
            }

            if (!TextUtils.isEmpty(mV8Flags)) {
                RVLogger.e(getLogTag(), "V8 Flags: " + mV8Flags);
                V8.setFlags(mV8Flags);
            }

            // The runtime is created and driven only on mJsHandler's thread; every later script
            // execution and dispatch reaches V8 through this same thread.
            mJsHandler.post(new Runnable() {
                @Override
                public void run() {
                    doInit();
                }
            });
            // Only appResume and appPause are forwarded, and only for the Activity that hosts this
            // renderer, because the callback is registered application-wide.
            mLifeCallback = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (mActivity == activity && mWXInstance != null) {
                        mWXInstance.fireEvent("#global", "appResume", null, null);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (mActivity == activity && mWXInstance != null) {
                        mWXInstance.fireEvent("#global", "appPause", null, null);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };
            // Registered once here; onDestroy unregisters it using the same mLifeCallback
            // reference.
            if (null != activity) {
                activity.getApplication().registerActivityLifecycleCallbacks(mLifeCallback);
            }
        }
    }

    /**
     * Idempotent: a second call keeps the existing thread and handler.
     */
    private void createHandlerThread() {
        if (mHandlerThread != null) {
            return;
        }
        mHandlerThread = new HandlerThread(mTag);
        mHandlerThread.start();
        mJsHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Reads the flag through toString, so a Boolean true or the string "TRUE" both give true,
     * while "yes" or a missing key give false; any exception is logged and the result is false.
     */
    private boolean disablePluginSandbox(Bundle startParams) {
        if (null == startParams) {
            return false;
        }
        boolean disablePluginSandbox = false;
        try {
            if (startParams.containsKey("disablePluginSandBox")) {
                disablePluginSandbox = Boolean.valueOf(startParams.get("disablePluginSandBox").toString());
            }
        } catch (Throwable t) {
            RVLogger.w(Log.getStackTraceString(t));
        }
        return disablePluginSandbox;

    }

    /**
     * Parsed the same way as the sandbox flag: only a value whose text equals "true", ignoring
     * case, turns propagation blocking on.
     */
    private boolean stopTouchPropagation(Bundle startParams) {
        if (null == startParams) {
            return false;
        }
        boolean stopTouchPropagation = false;
        try {
            if (startParams.containsKey("stopTouchPropagation")) {
                stopTouchPropagation = Boolean.valueOf(startParams.get("stopTouchPropagation").toString());
            }
        } catch (Throwable t) {
            RVLogger.w(Log.getStackTraceString(t));
        }
        return stopTouchPropagation;
    }

    /**
     * Runs on the JS thread right after doInit; it marks the engine ready and snapshots the start
     * params, which together satisfy both conditions in render().
     */
    private void onEngineReady() {
        RVLogger.e(getLogTag(), "onEngineReady");
        mEngineReady = true;
        setStartupParams(mApp.getStartParams());
        render();
    }

    /**
     * Both the params and the engine flag must be set; in the current flow, onEngineReady sets
     * both before it calls this, so doRender runs once.
     */
    private void render() {
        // to check js engine ready and render params, then render page
        if (mStartupParams != null && mEngineReady) {
            doRender();
        }
    }

    /**
     * Cloning gives the Bundle its own key mapping, so start-param injection in doRender changes
     * this copy and not the App's Bundle.
     */
    private void setStartupParams(Bundle params) {
        mStartupParams = (Bundle)params.clone();
    }

    /**
     * Schedules a task that polls every 10 ms and copies the Weex interaction timestamp into
     * launch monitoring; it stops itself about 3 seconds after its first tick.
     */
    private void startUpdateFirstInteractionTime() {
        try {
            if (!mAlreadySaveFirstInteractionTime && mWXInstance != null) {
                if(firstInteractionTimeUpdaterTimer != null){
                    firstInteractionTimeUpdaterTimer.cancel();
                }else {
                    firstInteractionTimeUpdaterTimer = new Timer();
                }

                // The map reference is captured once, and each tick reads it again, so a
                // wxInteraction value added later is still picked up.
                final Map b = mWXInstance.getApmForInstance().d;
                firstInteractionTimeUpdaterTimer.schedule(new TimerTask() {
                    // Set lazily on the first tick, so the 3-second window counts from when
                    // polling actually starts, not from scheduling.
                    public long startTime = 0L;

                    @Override
                    public void run() {
                        try {
                            if (startTime == 0) {
                                startTime = System.currentTimeMillis();
                            }
                            //3 seconds
                            if (System.currentTimeMillis() - startTime >= 3000) {
                                if (firstInteractionTimeUpdaterTimer != null) {
                                    firstInteractionTimeUpdaterTimer.cancel();
                                }
                            }
                            if (mWXInstance != null && b != null) {
                                if (b.containsKey("wxInteraction")) {
                                    long renderStart = (Long) b.get("wxInteraction");
                                    if (mLaunchMonitorData != null) {
                                        mLaunchMonitorData.addPoint("widgetInteraction", renderStart);
                                        // appStart is stored as text and parsed here; for example,
                                        // appStart "1000" with wxInteraction 1450 records
                                        // widgetActualInteraction as 450.
                                        if (mLaunchMonitorData.get("appStart") != null) {
                                            Long baseStart = Long.valueOf(mLaunchMonitorData.get("appStart"));
                                            mLaunchMonitorData.addPoint("widgetActualInteraction", renderStart - baseStart);
                                        }
                                    }
                                }
                            }
                        } catch (Throwable e) {
                        }
                    }
                }, 0, 10);
                mAlreadySaveFirstInteractionTime = true;
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));

        }
    }

    /**
     * When the stopTouchPropagation start param is true, a MOVE asks ancestors not to intercept,
     * so a scrolling parent cannot take over a drag inside the widget; only CANCEL gives
     * interception back, and other actions are left untouched.
     */
    public void tryToStopTouchPropagation(ViewGroup container, MotionEvent event) {
        if (null == container) {
            return;
        }

        if (stopTouchPropagation(mStartupParams)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // 阻止向上传递滑动事件
                    container.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    container.requestDisallowInterceptTouchEvent(false);
                    break;

            }
        }
    }

    /**
     * Null counts as released, which covers both the time before doInit creates the runtime and
     * the time after terminate clears it.
     */
    public boolean isReleased() {
        if (mV8Runtime == null || mV8Runtime.isReleased()) {
            return true;
        }
        return false;
    }

    /**
     * Accepts either source text or a byte array; any other type executes nothing, but the message
     * loop is still pumped. Script errors are caught, recorded once per app as a jsError point,
     * and reported with the script name and app version, so a failing script never stops the
     * caller's sequence.
     */
    public void doExecuteScript(final Object script, final String scriptName, final int type) {
        if (isReleased()) {
            return;
        }
        try {
            if (script instanceof String) {
                mV8Runtime.executeVoidScript(String.valueOf(script), scriptName, type);
            } else if (script instanceof byte[]) {
                mV8Runtime.executeVoidScript((byte[])script, scriptName, type);
            }
            // Pumps pending V8 tasks without waiting after each script, so work the script queued
            // gets a chance to run right away.
            mV8Runtime.pumpMessageLoop(false);
        } catch (Throwable e) {
            LaunchMonitorData launchMonitorData = LaunchMonitorHelper.forApp(mApp);
            if (launchMonitorData != null && !launchMonitorData.containsKey("jsError")) {
                launchMonitorData.addPoint("jsError");
            }
            Map errorPagems = new HashMap();
            errorPagems.put("scriptName", scriptName);
            errorPagems.put("errorMessage", e.getMessage());
            errorPagems.put("wmlId", mAppId);
            errorPagems.put("wmlVersion", getStartParams().getString("appVersion"));
            RVProxy.get(RVMonitor.class).error(mPage, "WIDGET_JS_ERROR", "Widget-JSError", "JSError", new HashMap(), errorPagems);
        }
    }

    /**
     * Runs on the JS thread and prepares the runtime for rendering: inspector flag, native
     * bindings, a timer bound to mJsHandler, and the widget_v8.js asset, which runs before
     * onEngineReady starts the render.
     */
    public void doInit() {
        mV8Runtime = V8.createV8Runtime("self", null, null, this);

        if (RVKernelUtils.isDebug()) {
            mEnableInspector = true;
        }
        V8Bindings.bind(mV8Runtime, mApp);
        // By this point the constructor has already advanced the static index, so this timer name
        // uses the counter's current value.
        mJsTimer = new JsTimer(mV8Runtime, "widget-timer-" + WIDGET_RENDER_INDEX, this.mJsHandler);

        final String v8SDKScript = IOUtils.readAsset(RVProxy.get(RVEnvironmentService.class).getResources(null), "widget_v8.js");
        doExecuteScript(v8SDKScript, "https://appx/widget_v8.js", 0);

        onEngineReady();
    }

    /**
     * A load failure is only logged, and rendering carries on afterwards.
     */
    public void initReactorSo() {
        try {
            System.loadLibrary("ReactorSdk");
        } catch (Throwable e) {
            RVLogger.e(getLogTag(), e.getMessage());
        }
    }

    /**
     * 获取WidgetEnvironment
     */
    public String getWidgetEnvironment() {
        // Builds JS object-literal text with the system info put inside single quotes: info text X
        // becomes {systemInfo:'X'}.
        String systemInfo = SystemInfoHelper.getSystemInfo(mPage);
        StringBuilder backupContent = new StringBuilder("{systemInfo:");
        StringBuilder stringBuffer = backupContent.append("'").append(systemInfo).append("'");
        stringBuffer.append("}");
        return stringBuffer.toString();
    }

    /**
     * 获取WidgetExtraData
     */
    public String getWidgetExtraData() {
        // The value is read from the start params only while the cache is empty; a missing key
        // leaves it null, and String.valueOf below turns that into the text "null".
        if (TextUtils.isEmpty(mWidgetExtraData)){
            mWidgetExtraData = mApp.getStartParams() != null ? mApp.getStartParams().getString("widgetExtraData") : "";
        }
        StringBuilder backupContent = new StringBuilder("{extraData:");
        // JSON.toJSONString turns the string into a quoted, escaped JSON string literal: extra
        // data abc gives {extraData:"abc"}, and a missing key gives {extraData:"null"}.
        StringBuilder stringBuffer = backupContent.append(JSON.toJSONString(String.valueOf(mWidgetExtraData)));
        stringBuffer.append("}");
        return stringBuffer.toString();
    }

    /**
     * 获取WidgetPageId
     */
    public String getWidgetPageId() {
        // Produces a quoted JS string literal such as 'Widget_5' for instance id 5; it needs
        // mWXInstance to be non-null.
        StringBuilder backupContent = new StringBuilder("'Widget_");
        StringBuilder stringBuffer = backupContent.append(mWXInstance.getInstanceId()).append("'");
        return stringBuffer.toString();
    }

    public void doRender() {
        RVLogger.e(getLogTag(), "doRender");
        if (null == mApp) {
            RVLogger.e(mTag, "Render app is null");
            return;
        }

        // The scene params are rewritten with widgetRuntimeVersion 1.0 into the App's own start
        // params, not into the cloned copy, so the tracking code in onRenderSuccess sees the added
        // field.
        if (mStartupParams.getString("widgetSceneParams") != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(mStartupParams.getString("widgetSceneParams"));
                jsonObject.put("widgetRuntimeVersion", "1.0");
                mApp.getStartParams().putString("widgetSceneParams", jsonObject.toJSONString());
            }catch (Throwable t){
                RVLogger.e(getLogTag(), t);
            }
        }

        // The extension point is nullable, so when no implementation is registered, the cloned
        // params are used as they are.
        WorkerStartParamInjectPoint startParamInjectPoint = ExtensionPoint.as(WorkerStartParamInjectPoint.class).node(mApp).nullable().create();
        if (startParamInjectPoint != null) {
            startParamInjectPoint.injectStartParam(mStartupParams);
        }

        if (mEnableInspector && null != mPage) {
            mV8Runtime.enableDebugAgent(mPage.getOriginalURI());
        }
        this.initReactorSo();

        // These three globals are defined before the framework bundle runs, so the bundle and page
        // script can read widgetEnvironment, widgetExtraData and widgetPageId.
        doExecuteScript("var widgetEnvironment=" + getWidgetEnvironment(), null, 0);

        doExecuteScript("var widgetExtraData=" + getWidgetExtraData(), null, 0);

        doExecuteScript("var widgetPageId=" + getWidgetPageId(), null, 0);

        String widgetResourceText = "";
        // When the apifm start param holds a URL, the framework text is downloaded from there;
        // otherwise the cached appx-canal.min.js is used.
        String onlineBundleUrl = mApp.getStartParams().getString("apifm");
        if(TextUtils.isEmpty(onlineBundleUrl)) {
            widgetResourceText = ResourceCache.readResource("appx-canal.min.js");
        }else {
            widgetResourceText = HttpDownloader.downloadAsString(onlineBundleUrl);
        }

        // An empty framework is reported as a white-screen error and to the listener, but the
        // steps below still run.
        if (TextUtils.isEmpty(widgetResourceText)) {
            Map errorPagems0 = new HashMap();
            errorPagems0.put("resourceUrl", "appx-canal.min.js");
            RVMonitor monitor = RVProxy.get(RVMonitor.class);
            monitor.error(mPage, "RV_NATIVE_CUSTOM_ERROR", "卡片-白屏1", "卡片appx资源丢失，页面白屏", new HashMap(), errorPagems0);
            onError(TRWidgetConstant.APPX_RESOURCE_MISSING, null);
        } else {
            if (mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetFrameworkLoaded")) {
                mLaunchMonitorData.addPoint("widgetFrameworkLoaded");
            }
        }

        doExecuteScript(widgetResourceText, "appx-canal.min.js", 0);

        String pageText = "";
        // The page script is index.worker.js under the onlineHost start param, loaded through the
        // App's resource-load extension point.
        String pageUrl = FileUtils.combinePath(BundleUtils.getString(mStartupParams, "onlineHost"), "index.worker" +
                ".js");
        pageText = loadResource(pageUrl);
        if (TextUtils.isEmpty(pageText)) {
            Map errorPagems1 = new HashMap();
            errorPagems1.put("resourceUrl", pageUrl);
            RVMonitor monitor = RVProxy.get(RVMonitor.class);
            monitor.error(mPage, "RV_PAGE_ABNORMAL", "卡片-白屏2", "卡片PageJs为空，页面白屏", new HashMap(), errorPagems1);
            onError(TRWidgetConstant.PAGE_JS_EMPTY, null);
        } else {
            if (mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetPageJsLoaded")) {
                mLaunchMonitorData.addPoint("widgetPageJsLoaded");
            }
        }

        try {
            // A sandbox is opened unless the start params disable it, and only when SandboxHelper
            // enables it for this app id.
            boolean openSandBox = !disablePluginSandbox(mStartupParams) && SandboxHelper.isSandboxEnabled(mAppId);
            if (openSandBox) {
                RVLogger.e(getLogTag(), "Prepare JSContext for App: " + mAppId);
                // The object returned by createAppContext() is wrapped and entered, so later
                // scripts run inside the new context, and widget_v8.js is executed again there.
                V8Object v8Objectobj = (V8Object) mV8Runtime.executeObjectScript("createAppContext()");
                mAppContext = new V8Context(mV8Runtime, v8Objectobj, "App Context");
                mAppContext.enter();
                mV8Contexts.add(mAppContext);
                final String v8SDKScript = IOUtils.readAsset(RVProxy.get(RVEnvironmentService.class).getResources(null), "widget_v8.js");
                doExecuteScript(v8SDKScript, "https://appx/widget_v8.js", 0);
            }
            if (mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetRenderStart")) {
                mLaunchMonitorData.addPoint("widgetRenderStart");
            }
            // Weex receives the sandbox context handle, or 0 when there is none, together with the
            // page script and the extra-data literal.
            mWXInstance.renderReactor(
                    openSandBox ? mAppContext.getContextHandle() : 0, pageText, getWidgetExtraData());
        } catch (Throwable t) {
            // Any failure while creating the context or rendering goes to the
            // V8SendMessageErrorPoint extension instead of propagating.
            V8SendMessageErrorPoint v8SendMessageErrorPoint = ExtensionPoint.as(V8SendMessageErrorPoint.class).node(mApp).create();
            v8SendMessageErrorPoint.onSendMessageException(t, mAppId);
        }

        startUpdateFirstInteractionTime();
        // Registered on the queue of the calling thread, which is the JS thread when doRender is
        // reached through doInit; returning true keeps the handler installed, so V8's message loop
        // is pumped every time that queue goes idle.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (!isReleased()) {
                    mV8Runtime.pumpMessageLoop(true);
                }
                return true;
            }
        });
    }

    /**
     * Returns null when the loader finds no resource; otherwise the stream is wrapped in a
     * WebResourceResponse and read back as text.
     */
    public String loadResource(String pageUrl) {
        ResourceLoadPoint loader = ExtensionPoint.as(ResourceLoadPoint.class).node(mApp).create();
        Resource resource = loader.load(ResourceLoadContext.newBuilder().originUrl(pageUrl).build());
        String webResponseStr = null;
        if (resource != null) {
            WebResourceResponse webResourceResponse = new WebResourceResponse(resource.getMimeType(), resource.getEncoding(), resource.getStream());
            // setResponseHeaders exists only from API 21, so on older devices the response carries
            // no CORS header.
            if (Build.VERSION.SDK_INT >= 21) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Access-Control-Allow-Origin", pageUrl);
                webResourceResponse.setResponseHeaders(headers);
            }
            webResponseStr = webResourceResponseToStr(webResourceResponse);
        }
        return webResponseStr;
    }

    /**
     * Reads the stream in 1 KB chunks and always decodes it as UTF-8, whatever encoding the
     * resource declares; an IOException is logged and gives null.
     */
    public String webResourceResponseToStr(WebResourceResponse webResourceResponse) {
        String responseString = null;
        try {
            InputStream in = webResourceResponse.getData();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();

            responseString = out.toString("UTF-8");
        } catch (IOException e) {
            RVLogger.e(getLogTag(), "webResourceResponseToStr close stream error", e);
        }
        return responseString;
    }

    /**
     * The release check is repeated inside the posted task because terminate may release the
     * runtime between posting and running.
     */
    public void onDispatchTaskOnJsThread() {
        if (isReleased()) {
            return;
        }
        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isReleased()) {
                    return;
                }
                mV8Runtime.dispatchPluginEvent(-1, "", 0);

            }
        });
    }

    /**
     * Errors are only forwarded when a render listener was found in the constructor; otherwise
     * they are dropped.
     */
    public void onError(WidgetError error, Map extra) {
        if (mRenderListener != null) {
            mRenderListener.onRenderError(error, extra);
        }
    }

    public String getLogTag() {
        return mTag;
    }

    /**
     * Forwards the message to the runtime for the given context id, on the JS thread and only
     * while the runtime is live.
     */
    public void onFrontendMessage(final long contextId, final String message) {
        if (isReleased()) {
            return;
        }
        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isReleased()) {
                    return;
                }
                mV8Runtime.dispatchFrontendMessage(contextId, message);
            }
        });
    }

    @Override
    public void init() {

    }

    @Override
    public RenderBridge getRenderBridge() {
        return null;
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void showErrorView(View view) {

    }

    @Override
    public void setScrollChangedCallback(ScrollChangedCallback callback) {

    }

    @Override
    public int getScrollY() {
        return mRootView.getScrollY();
    }

    /**
     * Render ids that are not numeric are logged, and 0 is returned.
     */
    @Override
    public int getPageId() {
        try {
            return Integer.valueOf(getRenderId());
        } catch (Exception e) {
            RVLogger.e(getLogTag(), e.getMessage());
        }
        return 0;
    }

    @Nullable
    @Override
    public Bitmap getCapture(int captureType) {
        return null;
    }

    @Override
    public synchronized String getUserAgent() {
        return mUserAgent;
    }

    /**
     * Starts the asynchronous teardown, then stops interaction polling and removes the
     * application-wide lifecycle callback registered in the constructor.
     */
    @Override
    public void onDestroy() {
        terminate();

        if (firstInteractionTimeUpdaterTimer != null) {
            firstInteractionTimeUpdaterTimer.cancel();
            firstInteractionTimeUpdaterTimer = null;
        }
        if(mActivity != null && mLifeCallback != null){
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(mLifeCallback);
        }
    }

    /**
     * Records widgetRenderSuccess once, fires appResume so the page starts in the resumed state,
     * and sends one exposure hit when the App carries a TriverAppContext.
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        if (mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("widgetRenderSuccess")) {
            mLaunchMonitorData.addPoint("widgetRenderSuccess");
        }
        if(mWXInstance != null) {
            mWXInstance.fireEvent("#global", "appResume", null, null);
        }

        if (mApp != null) {
            TriverAppContext triverAppContext = mApp.getData(TriverAppContext.class);
            if (triverAppContext != null) {
                String relationId = "";
                String widgetSceneParams = "";
                if (mApp.getStartParams() != null) {
                    relationId = mApp.getStartParams().getString("relationId");
                    widgetSceneParams = mApp.getStartParams().getString("widgetSceneParams");
                }
                Map<String, String> args = new HashMap<>();
                // The shared utParams object is changed in place: the page-URI hash, the scene
                // params wrapped under widget_params, and the relation id are added before it is
                // serialised.
                JSONObject utParam = triverAppContext.getUtParams();
                if (utParam != null) {
                    // 记录页面名 需要获取完整的urlhash
                    if (mPage != null && !TextUtils.isEmpty(mPage.getPageURI())) {
                        utParam.put("miniapp_page_name", UrlUtils.getHash(mPage.getPageURI()));
                    }

                    try {
                        // 记录小程序应用appvieParam参数
                        if (!TextUtils.isEmpty(widgetSceneParams)) {
                            JSONObject startParamsJsonObject = new JSONObject();
                            startParamsJsonObject.put("widget_params", JSON.parseObject(widgetSceneParams));
                            utParam.put("miniapp_biz_launch_params", startParamsJsonObject);
                        }
                        utParam.put("miniapp_module_redirect_miniapp", relationId);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    args.put("utparam-cnt", utParam.toJSONString());
                    args.put("miniapp_id", mApp.getAppId());
                }
                String spmValue = "";
                if (mApp.getStartParams() != null) {
                    spmValue = mApp.getStartParams().getString("widgetSpmUrl");
                }
                // Falls back to MiniApp_ plus the app id when no widgetSpmUrl is given; for app id
                // 123 this gives MiniApp_123.
                args.put("spm-cnt", TextUtils.isEmpty(spmValue) ? "MiniApp_" + mApp.getAppId() : spmValue);
                UTHitBuilders.UTHitBuilder builder = (new UTOriginalCustomHitBuilder("MiniApp_Widget",
                        2201, "MiniApp_Widget_Exposure", (String) null, (String) null, args));
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            }
        }

    }

    /**
     * The listener is told about success as soon as Weex creates its view, and it is handed the
     * root view that wraps the render container, not the Weex view.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (null != mRenderListener) {
            mRenderListener.onRenderSuccess(mRootView);
        }
        if (mLaunchMonitorData != null && !mLaunchMonitorData.containsKey("pageLoaded")) {
            mLaunchMonitorData.addPoint("pageLoaded");
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Records jsError at most once per app and reports the message with app id and version
        // before notifying the listener.
        LaunchMonitorData launchMonitorData = LaunchMonitorHelper.forApp(mApp);
        if (launchMonitorData != null && !launchMonitorData.containsKey("jsError")) {
            launchMonitorData.addPoint("jsError");
        }
        Map errorPagems = new HashMap();
        errorPagems.put("wmlId", mAppId);
        errorPagems.put("wmlVersion", getStartParams().getString("appVersion"));
        errorPagems.put("errorMsg", msg);
        RVProxy.get(RVMonitor.class).error(mPage, "WIDGET_JS_ERROR", "Widget_JS_ERROR", "Widget_JS_ERROR", new HashMap(), errorPagems);
        // Removes the exception type name from the text: "ReactorException: x is undefined"
        // reaches the listener as "[JSError] : x is undefined".
        if (!TextUtils.isEmpty(msg)) {
            msg = msg.replace("ReactorException", "");
        }
        // Unlike onError, this looks the listener up again from the App's data instead of using
        // the cached mRenderListener.
        if (mApp != null && mApp.getData(TRWidgetWrapper.RenderListener.class) != null) {
            mApp.getData(TRWidgetWrapper.RenderListener.class).onJSError("[JSError] " + msg);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(null != mWXInstance){
            mWXInstance.onActivityPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(null != mWXInstance){
            mWXInstance.onActivityResume();
        }
    }

    /**
     * Pauses JS timers on the JS thread so timer callbacks stop firing while the session is
     * paused.
     */
    public void onSessionPause() {
        if (isReleased()) {
            return;
        }
        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mV8Runtime.isReleased()) {
                    return;
                }

                if (mJsTimer != null) {
                    mJsTimer.pause();
                }
            }
        });
    }

    /**
     * Resumes the timers paused by onSessionPause, again on the JS thread and only while the
     * runtime is live.
     */
    public void onSessionResume() {
        if (isReleased()) {
            return;
        }
        mJsHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isReleased()) {
                    return;
                }
                if (mJsTimer != null) {
                    mJsTimer.resume();
                }
            }
        });
    }

    /**
     * Does nothing when the runtime is already released or was never created. Otherwise the Weex
     * instance is destroyed on the UI executor first, and the V8 cleanup is then posted to the JS
     * thread, so the runtime is released on the thread that created it.
     */
    public void terminate() {
        try {
            if (isReleased()) {
                return;
            }
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                @Override
                public void run() {
                    if (mWXInstance != null) {
                        mWXInstance.destroy();
                    }

                    mJsHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                if (mJsTimer != null) {
                                    mJsTimer.destroy();
                                    mJsTimer = null;
                                }

                                // Contexts are released before the runtime they belong to.
                                if (mV8Contexts != null && !mV8Contexts.isEmpty()) {
                                    for (V8Context ctx : mV8Contexts) {
                                        ctx.release();
                                    }
                                }

                                // Runtime release has its own catch, so a failure there is logged
                                // and the handler thread still quits in the finally block.
                                try {
                                    if (mV8Runtime != null) {
                                        mV8Runtime.release();
                                        mV8Runtime = null;
                                    }
                                } catch (Throwable e) {
                                    RVLogger.e(getLogTag(), "Caught exception when release v8 vm", e);
                                }

                            } catch (Throwable e) {
                                RVLogger.e(getLogTag(), "Caught exception when terminate TRWidgetRenderImpl", e);
                            } finally {
                                if (mHandlerThread == null) {
                                    return;
                                }
                                // quitSafely exists only from API 18; it lets messages that are
                                // already due finish, while older devices fall back to quit, which
                                // discards everything pending.
                                if (Build.VERSION.SDK_INT >= 18) {
                                    mHandlerThread.quitSafely();
                                } else {
                                    mHandlerThread.quit();
                                }
                            }
                        }
                    });
                }
            });
        } catch (Throwable e) {
            RVLogger.e(getLogTag(), "Caught exception when destroy v8 mWXInstance", e);
        }
    }
}
