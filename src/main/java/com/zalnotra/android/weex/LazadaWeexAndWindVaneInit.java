/*
 * Sets up the Weex engine and the WindVane web container, and keeps their behaviour in step with
 * remote config. initWeex moves a shared state field from 0 to 1 to 2 and registers the app's Weex
 * modules and components, plus any handed in through WComponentsMgr. It then tells every queued
 * WeexInitCallBack the final state on the UI thread. initWindane registers the WindVane JS bridge
 * plugins and marks itself done once they all succeed. registerTrustedConfig listens on the
 * domain_trusted namespace, copies domain lists into UrlUtil, saves switches into the sSP
 * preference file and derives the request and bridge URL schemes, which updateUCMultiProcess and
 * the other readers later use.
 */
package com.zalnotra.android.weex;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVConfigManager;
import android.taobao.windvane.config.WVLocaleConfig;
import android.taobao.windvane.config.WVServerConfig;
import android.taobao.windvane.extra.config.TBConfigManager;
import android.taobao.windvane.extra.uc.WVCoreSettings;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.monitor.WVLocPerformanceMonitor;
import android.taobao.windvane.monitor.WVMonitor;
import android.taobao.windvane.monitor.WVMonitorService;
import android.taobao.windvane.packageapp.zipapp.ZipAppDownloaderQueue;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.util.EnvUtil;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.log.ILog;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.zalnotra.android.LazCaughtCrashMonitor;
import com.zalnotra.android.apm.LazAPMEventSys;
import com.zalnotra.android.apm.LazApmState;
import com.zalnotra.android.apm.OtherApmEventListener;
import com.zalnotra.android.common.LazGlobal;
import com.zalnotra.android.compat.wvweex.WComponentsMgr;
import com.zalnotra.android.compat.wvweex.WxWvCompInfo;
import com.zalnotra.android.i18n.I18NMgt;
import com.zalnotra.android.remoteconfig.RemoteConfigListener;
import com.zalnotra.android.remoteconfig.RemoteConfigSys;
import com.zalnotra.android.remoteconfig.RemoteConfigUpdateInfo;
import com.zalnotra.android.remoteconfig.RemoteData;
import com.zalnotra.android.report.core.LazReportSys;
import com.zalnotra.android.report.core.ReportParam;
import com.zalnotra.android.share.api.weex.LazadaShareModule;
import com.zalnotra.android.share.api.windvane.LazadaShareMVPlugin;
import com.global.seller.center.middleware.thread.TaskExecutor;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.android.utils.SharedPrefUtil;
import com.zalnotra.android.weex.constant.UrlUtil;
import com.zalnotra.android.weex.constant.WXVConfig;
import com.zalnotra.android.weex.module.LazadaApplicationModule;
import com.zalnotra.android.weex.module.LazadaEventBusModule;
import com.zalnotra.android.weex.module.LazadaLocationModule;
import com.zalnotra.android.weex.module.LazadaNavigationBarModule;
import com.zalnotra.android.weex.module.LazadaNavigatorModule;
import com.zalnotra.android.weex.module.LazadaUserTrackModule;
import com.zalnotra.android.weex.module.LazadaWeexOpenSysBrowser;
import com.zalnotra.android.weex.ui.mdcomponent.WVCameraComponent;
import com.zalnotra.android.weex.ui.mdcomponent.WXLACheckBox;
import com.zalnotra.android.weex.ui.mdcomponent.WXLAInput;
import com.zalnotra.android.weex.ui.mdcomponent.WXLALottieAnim;
import com.zalnotra.android.weex.ui.mdcomponent.WXLARadioButton;
import com.zalnotra.android.weex.ui.mdcomponent.WXLASwitch;
import com.zalnotra.android.weex.ui.mdcomponent.lottie.WXLottieComponent;
import com.zalnotra.android.weex.ui.mdmoudle.WXLAPicker;
import com.zalnotra.android.weex.utils.AppOpenUtils;
import com.zalnotra.android.weex.utils.WeexFontUtils;
import com.zalnotra.android.weex.web.LazadaDialogWVPlugin;
import com.zalnotra.android.weex.web.LazadaNavigationWVPlugin;
import com.zalnotra.android.weex.web.LazadaNavigatorbarWVPlugin;
import com.zalnotra.android.weex.web.LazadaOpenSysBrowser;
import com.zalnotra.android.weex.web.LazadaPrefetchWVPlugin;
import com.zalnotra.android.weex.web.LazadaTrackerMVPlugin;
import com.zalnotra.android.weex.web.LazadaTradeMVPlugin;
import com.zalnotra.android.weex.web.LazadaWVDebugPlugin;
import com.zalnotra.android.weex.web.LzdFireEventWVPlugin;
import com.zalnotra.android.weex.web.WVScreenRecorderPlugin;
import com.zalnotra.core.Config;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.weex.IWXStatisticsListener;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.utils.WXFileUtils;

import com.global.seller.center.middleware.core.app.AppContextProvider;

import prefetchx.PrefetchXManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import resource.ResourceManager;
import resource.ResourceRequest;

import zcache.core.ZCacheConfig;
import zcache.core.ZCacheManager;

/**
 * Initializes Weex and WindVane.
 */
public final class LazadaWeexAndWindVaneInit {

    private static final String TAG = "weex-init";

    /**
     * Keys inside the ORANGE_NAME_SPACE namespace that the registerTrustedConfig listener reads as
     * string lists. A non-empty list clears the matching UrlUtil set and refills it.
     */
    public static final String ORANGE_FORCE_HTML5_DOMMAINS = "forceHtml5Domains";
    //use UCMobile wide  viewport
    public static final String ORANGE_USE_WIDE_VIEW_PORT_DOMAINS = "useWideViewPortDomains";
    // UC core 4 black list
    public static final String ORANGE_UC4_BLACK_LIST = "uc4BlackList";
    // UC core 4 black sub-url list
    public static final String ORANGE_UC4_BLACK_SUB_STR = "uc4BlackSubUrl";
    /**
     * Namespace holding the domain lists and most of the switches below. It is read both through
     * RemoteConfigSys and directly through OrangeConfig.
     */
    public static final String ORANGE_NAME_SPACE = "domain_trusted";
    /**
     * The listener in initPrefetchX watches both PrefetchX namespaces, but it acts only on updates
     * to this first one.
     */
    private static final String ORANGE_NAMESPACE_PREFETCHX = "prefetchx_config";
    private static final String ORANGE_NAMESPACE_PREFETCHX_SWITCH = "weex_adaper_url_intercept";
    public static final String ORANGE_APP_CONFIG_LIST = "appconfiglist";
    /**
     * Fallback for ORANGE_APP_CONFIG_LIST when the key is absent: a JSON array of two-string
     * arrays, handed as text to AppOpenUtils.load.
     */
    public static final String ORANGE_DEFAULT_VALUE_CONFIG_LIST = "[[\"kbank.kplus:\",\"com.kasikorn.retail.mbanking.wap\"]]";
    // disable zCache urls
    public static final String ORANGE_DISABLE_ZCACHE_URL_LIST_WITHOUT_UC = "disableZcacheList";
    /**
     * An empty JSON array as the default, so an absent key gives an empty list and leaves the
     * UrlUtil disabled-ZCache set as it was.
     */
    public static final String ORANGE_DEFAULT_DISABLE_ZCACHE_URL_LIST = "[]";
    /**
     * Comma-separated SDK levels, or "*", that force plain http in updateWxvConfig.
     */
    public static final String ORANGE_VER_BLACK_LIST = "httpsVerBlacklist";
    /**
     * Two comma-separated flags, request first and bridge second, where "1" selects https.
     * updateWxvConfig reads it only when the SDK level is not blacklisted.
     */
    public static final String ORANGE_HTTPS = "httpsConfig";
    // domain black list
    public static final String ORANGE_DOMAIN_BLACK_LIST = "domainBlackList";
    /**
     * PrefetchX starts only when this key's value differs from the sentinel
     * ORANGE_PREFETCH_DEFAULT_MAP_URL, which is also the value returned when the key is missing.
     */
    private static final String ORANGE_KEY_MAP_URL = "data_json_mapping_url";
    private static final String ORANGE_PREFETCH_DEFAULT_MAP_URL = "default";

    // enableMultiProcess: 1 enables the multi-process mode
    public static final String CONFIG_ENABLE_MULTI_PROCESS = "enableMultiProcess";
    /**
     * Key in the app's default SharedPreferences, read only when Config.TEST_ENTRY is set. In
     * updateUCMultiProcess a value of 2 forces multi-process, 1 forces single-process, and
     * anything else defers to config.
     */
    public static final String ENABLE_MULTI_PROCESS_TEST_ENTRY = "EnableMultiProcess_testEntry";
    /**
     * Used both as remote config keys and as sSP keys. The listener copies the remote integers
     * into sSP, and useMultiProcess reads them back from there.
     */
    public static final String CONFIG_WEB_MULTI_POLICY = "WebMultiPolicy";
    public static final String CONFIG_GPU_MULTI_POLICY = "GpuMultiPolicy";

    /**
     * Each of these names is both a remote key and the sSP key under which the listener saves the
     * parsed result.
     */
    public static final String CONFIG_ENBALE_WEEX_NATIVE_V9V10 = "enableWeexNativeV9V10";
    public static final String CONFIG_ENABLE_WEEX_NATIVE_ALL = "enableWeexNativeAll";
    public static final String CONFIG_ENABLE_ZCACHE_3 = "enableZCache3";
    public static final String CONFIG_ENABLE_WPK = "enableWPK";
    public static final String CONFIG_ENABLE_WEEX_RESOURCE_MANAGER = "enableWeexResourceManager";

    /**
     * if Zcache auto init
     */
    private static final boolean AUTO_INIT_ZCACHE = false;
    /**
     * Name under which loadRaxFramework registers the bundled module-service.js script as a Weex
     * service.
     */
    private static final String SERVICE_NAME = "nukeNormalService";
    private static final String RAX_FRAMEWORK_JS_URL = "http://h5.m.taobao.com/app/weexservice/module-service.js";

    private static final String UTD_ID = "utdid";
    private static final String TT_ID = "ttid";

    private static final String SP_WINDVNAE_ORANGE_CACHE = "SP_WINDVNAE_ORANGE_CACHE";
    /**
     * Preference store for switches copied from remote config. It captures LazGlobal.sApplication
     * when this class is first loaded, so it sees whatever that field holds at that moment.
     */
    public static final SharedPrefUtil sSP = new SharedPrefUtil(LazGlobal.sApplication, SP_WINDVNAE_ORANGE_CACHE);
    /**
     * Volatile flag read and set inside the PrefetchX listener. Once it is true, later namespace
     * updates skip the PrefetchX start.
     */
    private static volatile boolean mIsInitPrefetchX = false;

    // font file suffix
    private static final String FONT_SUFFIX = "ttf";
    // default font file name
    private static final String DEFAULT_FONT = "Roboto-Regular";

    /**
     * Statistics listener that reports each Weex start-up milestone as one AppMonitor alarm. Every
     * alarm is a JSON object with a single duration in milliseconds, measured from startTime. Its
     * onJsFrameworkReady also completes the init state machine.
     */
    private static final IWXStatisticsListener WEEX_LISTENER = new IWXStatisticsListener() {

        // Set once, when the static field is built during class initialisation, so every reported
        // duration counts from the first load of this class, not from the engine's own start.
        private long startTime = System.currentTimeMillis();

        @Override
        public void onJsFrameworkStart() {
            JSONObject args = new JSONObject();
            args.put("weex_jsf_start", System.currentTimeMillis() - startTime);
            AppMonitor.Alarm.commitSuccess("weex", "weex_init", args.toJSONString());
        }

        @Override
        public void onSDKEngineInitialize() {
            JSONObject args = new JSONObject();
            args.put("weex_engine_init_duration", System.currentTimeMillis() - startTime);
            AppMonitor.Alarm.commitSuccess("weex", "weex_init", args.toJSONString());
        }

        @Override
        public void onJsFrameworkReady() {
            LLog.i(TAG, "WeexJsFrameworkReady");
            // This races with the call at the end of initWeex. Whichever call arrives first sets
            // state 2 and schedules the callbacks; the later call returns at the state-2 guard. If
            // this call comes first, the callbacks run without the 3000 ms wait.
            notifyWeexInitedFinish(0);
            JSONObject args = new JSONObject();
            args.put("weex_jsf_ready_duration", System.currentTimeMillis() - startTime);
            AppMonitor.Alarm.commitSuccess("weex", "weex_init", args.toJSONString());
        }

        @Override
        public void onException(String instanceId, String errCode, String errMsg) {
            JSONObject args = new JSONObject();
            args.put("weex_engine_init_exception_duration", System.currentTimeMillis() - startTime);
            args.put("weex_engine_init_exception_errCode", errCode);
            args.put("weex_engine_init_exception_errMsg", errMsg);
            AppMonitor.Alarm.commitSuccess("weex", "weex_init", args.toJSONString());
        }

        @Override
        public void onFirstView() {
            JSONObject args = new JSONObject();
            args.put("weex_first_view_duration", System.currentTimeMillis() - startTime);
            AppMonitor.Alarm.commitSuccess("weex", "weex_init", args.toJSONString());
        }

        @Override
        public void onFirstScreen() {
            JSONObject args = new JSONObject();
            args.put("weex_first_screen_duration", System.currentTimeMillis() - startTime);
            AppMonitor.Alarm.commitSuccess("weex", "weex_init", args.toJSONString());
        }

        @Override
        public void onHttpStart() {
            JSONObject args = new JSONObject();
            args.put("weex_http_start_duration", System.currentTimeMillis() - startTime);
            AppMonitor.Alarm.commitSuccess("weex", "weex_init", args.toJSONString());
        }

        @Override
        public void onHeadersReceived() {
            JSONObject args = new JSONObject();
            args.put("weex_http_headers_received_duration", System.currentTimeMillis() - startTime);
            AppMonitor.Alarm.commitSuccess("weex", "weex_init", args.toJSONString());
        }

        @Override
        public void onHttpFinish() {
            JSONObject args = new JSONObject();
            args.put("weex_engine_init_duration", System.currentTimeMillis() - startTime);
            AppMonitor.Alarm.commitSuccess("weex", "weex_init", args.toJSONString());
        }
    };

    /**
     * if current app is background
     */
    private static boolean isForeground = false;
    /**
     * Debug-only hook: when an intent carries DEBUG_ACION and a non-empty remote_debug_proxy_url
     * extra, it points Weex at that proxy.
     */
    private final BroadcastReceiver receiverDebug =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String url = intent.getStringExtra(DEBUG_URL);
            // All three conditions must hold. In a release build Config.DEBUG is false and the
            // intent is ignored.
            if (Config.DEBUG &&
                TextUtils.equals(action,DEBUG_ACION) &&
                !TextUtils.isEmpty(url)) {
                WXEnvironment.sDebugServerConnectable = true;
                WXEnvironment.sDebugMode = true;
                WXEnvironment.sRemoteDebugProxyUrl = url;
                // The flags are written before the reload so that the restarted engine picks up
                // debug mode and the proxy URL.
                WXSDKEngine.reload();
            }
        }
    };

    private static final String DEBUG_ACION = "com.zalnotra.android.intent.action.DEBUG";
    private static final String DEBUG_URL = "remote_debug_proxy_url";

    /**
     * On API 28 and later it gives this process's WebView data directory the suffix laz_survey_,
     * so that its data does not share storage with other processes. The empty UI post has no
     * effect.
     */
    public static void initSurvey() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            android.os.Process.myPid();
            try {
                // Android throws IllegalStateException if a WebView has already been used in this
                // process or if a suffix was already set. The catch logs and reports such a
                // failure instead of crashing.
                WebView.setDataDirectorySuffix("laz_survey_");
            } catch (Exception e) {
                LLog.e(TAG, "initSurvey", e);
                LazCaughtCrashMonitor.report("survey_set_data_dir_suffix", e.getMessage());
            }
        }
        TaskExecutor.postUI(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Moves the state to 2 and schedules one delivery of the waiting callbacks on the UI thread,
     * after delayTime milliseconds, or at once when delayTime is 0 or less.
     */
    private static void notifyWeexInitedFinish(int delayTime) {
        // A repeat call makes no second delivery. This is what lets the listener and initWeex both
        // call it.
        if (weexInitState == 2) {
            return;
        }
        // State 2 is set before posting, so callers of initWeex in the gap are answered directly
        // with 2 instead of being queued behind a delivery that has already been scheduled.
        weexInitState = 2;

        if (delayTime > 0) {
            TaskExecutor.postUIDelay(new Runnable() {
                @Override
                public void run() {
                    notifyWeexInitResultList();
                }
            }, delayTime);
        } else {
            TaskExecutor.postUI(new Runnable() {
                @Override
                public void run() {
                    notifyWeexInitResultList();
                }
            });
        }
    }

    /**
     * Runs on the UI thread. It passes the current state, 2 by then, to each queued callback in
     * insertion order and then empties the queue.
     */
    private static void notifyWeexInitResultList() {
        if (weexInitResultList.size() > 0) {
            for (WeexInitCallBack callback : weexInitResultList) {
                callback.onInitStateUpdate(weexInitState);
            }
            // Clearing after delivery means no callback hears state 2 twice. A
            // CopyOnWriteArrayList iterates over a snapshot, so adds made during the loop do not
            // throw.
            weexInitResultList.clear();
        }
    }

    /**
     * Same as initWeex with no callback. It only triggers or skips registration and reports
     * nothing back.
     */
    public static final void initWeex(Application application) {
        initWeex(application, null);
    }

    /**
     * Set only after every plugin has been registered. A throw part-way leaves it false, so the
     * next initWindane call tries the whole list again.
     */
    private static volatile boolean isWindVaneInited = false;

    /**
     * Registers the app's WindVane JS bridge plugins under their JS-facing names, then the feature
     * plugins from WComponentsMgr. Any Throwable is swallowed, so a failure shows up only as
     * isWindVaneInited staying false.
     */
    public static final void initWindane(Application application) {
        if (isWindVaneInited) {
            return;
        }

        try {
            WVPluginManager.registerPlugin("LANavigator", LazadaNavigationWVPlugin.class);
            WVPluginManager.registerPlugin("LANavigationBar", LazadaNavigatorbarWVPlugin.class);
            WVPluginManager.registerPlugin("LAWVTradeEventHandler", LazadaTradeMVPlugin.class);
            WVPluginManager.registerPlugin("LAAjustTrack", LazadaTrackerMVPlugin.class);
            WVPluginManager.registerPlugin("LAPrefetchWVPlugin", LazadaPrefetchWVPlugin.class);
            WVPluginManager.registerPlugin("LAWVEvent", LzdFireEventWVPlugin.class);
            WVPluginManager.registerPlugin("LAWVShareModule", LazadaShareMVPlugin.class);
            WVPluginManager.registerPlugin("LADialog", LazadaDialogWVPlugin.class);
            WVPluginManager.registerPlugin("WVScreenRecorder", WVScreenRecorderPlugin.class);
            WVPluginManager.registerPlugin("LAMSWebviewJSServices", LazadaOpenSysBrowser.class);
            // Plugins feature bundles handed in before the start (WComponentsMgr).
            regOtherWvPlugin();
            isWindVaneInited = true;
        } catch (Throwable e) {
        }
    }

    /**
     * Debug setup for WindVane: API plugins, the developer-tool plugin, monitoring and logging.
     * The performance monitor and the spdy switch are added only when EnvUtil reports a debug
     * environment.
     */
    private static final void initWindVaneDebug() {
        WVAPI.setup();
        wvDebugInit();
        WVMonitor.init();
        WindVaneSDK.openLog(true);
        if (EnvUtil.isDebug()) {
            EnvUtil.setOpenSpdyforDebug(true);
            WVLocPerformanceMonitor.setOpenLocPerformanceMonitor(true);
            WVEventService.getInstance().addEventListener(WVLocPerformanceMonitor.getInstance(),
                    WVEventService.WV_BACKWARD_EVENT);
            WVEventService.getInstance().onEvent(3009);
        }
    }

    private static final void wvDebugInit() {
        WVPluginManager.registerPlugin("WVDevelopTool", LazadaWVDebugPlugin.class, true);
    }

    /**
     * Registers the Weex modules and then the components collected in WComponentsMgr. Each entry
     * has its own try, so one bad class is logged and skipped while the rest still register.
     */
    private static void regOtherWX() {
        // The double cast through a raw List converts the manager's list to the WxWvCompInfo
        // element type without a compile error. A wrong element type would fail only when the loop
        // reads it.
        for (WxWvCompInfo info : (List<WxWvCompInfo>) (List) WComponentsMgr.instance().getWeexModules()) {
            try {
                WXSDKEngine.registerModule(info.key, info.cls);
                String.format("register wx module:%s, bundle:%s", info.key, info.bundleName);
            } catch (Exception e) {
                LLog.e(TAG, "reg other modules error1\uff01:", e);
            }
        }
        for (WxWvCompInfo info : (List<WxWvCompInfo>) (List) WComponentsMgr.instance().getWeexComponents()) {
            try {
                WXSDKEngine.registerComponent(info.key, info.cls);
                String.format("register wx component:%s, bundle:%s", info.key, info.bundleName);
            } catch (Exception e) {
                LLog.e(TAG, "reg other modules error1\uff01:", e);
            }
        }
    }

    /**
     * Same per-entry pattern as regOtherWX, for WindVane plugins. A failing entry is logged and
     * the loop moves on.
     */
    private static void regOtherWvPlugin() {
        for (WxWvCompInfo info : (List<WxWvCompInfo>) (List) WComponentsMgr.instance().getWVPlugin()) {
            try {
                WVPluginManager.registerPlugin(info.key, info.cls);
                String.format("register wv plugin:%s, bundle:%s", info.key, info.bundleName);
            } catch (Exception e) {
                LLog.e(TAG, "reg other plugin error\uff01:", e);
            }
        }
    }


    /**
     * Runs the Weex registration once and reports the state through callback. In state 2 the
     * callback hears 2 at once and is not queued. In state 1 it hears 1 at once and is queued to
     * hear 2 later. In state 0 it is queued and hears only 2.
     */
    public static final void initWeex(Application application, WeexInitCallBack callback) {
        if (2 == weexInitState) {
            if (callback != null) {
                callback.onInitStateUpdate(weexInitState);
            }
            return;
        } else if (1 == weexInitState) {
            if (callback != null) {
                callback.onInitStateUpdate(weexInitState);
                weexInitResultList.add(callback);
            }
            return;
        }

        // State 1 is set before any registration, so a re-entrant or concurrent call takes the
        // queueing branch instead of registering twice. The first caller is queued too, to hear
        // state 2 with the others.
        if (callback != null) {
            weexInitResultList.add(callback);
        }
        weexInitState = 1;
        try {
            // Sets the locale options and fonts first, so the registered modules see them. The
            // reload inside happens only if the engine has already been initialised.
            updateI18n(application, true);

            // The app's host (the plugin container, set up at the app's start) registers its own "navigator" and
            // "location", which serve its plugin pages and every other page through the engine's defaults: this
            // start only fills those names where the app has none.
            if (!WXModuleManager.hasModule("navigator")) {
                WXSDKEngine.registerModule("navigator", LazadaNavigatorModule.class);
            }
            // Unlike navigator and location, the remaining names are registered whether or not a
            // module already exists under them.
            WXSDKEngine.registerModule("navigationBar", LazadaNavigationBarModule.class);
            if (!WXModuleManager.hasModule("location")) {
                WXSDKEngine.registerModule("location", LazadaLocationModule.class);
            }
            WXSDKEngine.registerModule("userTrack", LazadaUserTrackModule.class);
            WXSDKEngine.registerModule("eventBus", LazadaEventBusModule.class);
            // input component
            WXSDKEngine.registerComponent("lainput", WXLAInput.class);
            //  register picker module
            WXSDKEngine.registerModule("lapicker", WXLAPicker.class);
            WXSDKEngine.registerComponent("laradiobutton", WXLARadioButton.class);
            WXSDKEngine.registerComponent("laswitch", WXLASwitch.class);
            WXSDKEngine.registerComponent("lacheckbox", WXLACheckBox.class);
            WXSDKEngine.registerComponent("lazLottieView", WXLALottieAnim.class);
            WXSDKEngine.registerComponent("lottie", WXLottieComponent.class);
            WXSDKEngine.registerModule("LAWXShareModule", LazadaShareModule.class);
            WXSDKEngine.registerModule("LazAppModule", LazadaApplicationModule.class);
            WXSDKEngine.registerModule("msweexJSServices", LazadaWeexOpenSysBrowser.class);

            // camera component
            WXSDKEngine.registerComponent("preview-camera",WVCameraComponent.class);
            // Modules and components feature bundles handed in before the start (WComponentsMgr).
            regOtherWX();

            // On success the callbacks are delivered 3000 ms later, unless the statistics
            // listener's JS-framework-ready event has already finished the state machine.
            notifyWeexInitedFinish(3000);
        } catch (Throwable e) {
            LLog.e(TAG, "initWeex error:", e);
            // A failure also ends in state 2, with no delay, so callbacks cannot tell success from
            // failure. State 2 means only that the start attempt has finished.
            notifyWeexInitedFinish(0);
        }
    }

    /**
     * ILog adapter that sends every WindVane TaoLog call to LLog with the same tag, message and
     * throwable.
     */
    public static class WindVaneLogProxy implements ILog {

        /**
         * Private, so only openLog in this class creates instances.
         */
        private WindVaneLogProxy() {
        }

        @Override
        public boolean isLogLevelEnabled(int i) {
            // Reports every level as enabled, leaving any filtering to LLog.
            return true;
        }

        @Override
        public void v(String s, String s1) {
            LLog.v(s, s1);
        }

        @Override
        public void w(String s, String s1) {
            LLog.w(s, s1);
        }

        @Override
        public void i(String s, String s1) {
            LLog.i(s, s1);
        }

        @Override
        public void d(String s, String s1) {
            LLog.d(s, s1);
        }

        @Override
        public void e(String s, String s1) {
            LLog.e(s, s1);
        }

        @Override
        public void v(String s, String s1, Throwable throwable) {
            LLog.v(s, s1, throwable);
        }

        @Override
        public void w(String s, String s1, Throwable throwable) {
            LLog.w(s, s1, throwable);
        }

        @Override
        public void i(String s, String s1, Throwable throwable) {
            LLog.i(s, s1, throwable);
        }

        @Override
        public void d(String s, String s1, Throwable throwable) {
            LLog.d(s, s1, throwable);
        }

        @Override
        public void e(String s, String s1, Throwable throwable) {
            LLog.e(s, s1, throwable);
        }
    }

    /**
     * Turns WindVane logging on and installs a fresh proxy, so later TaoLog output goes through
     * LLog.
     */
    public static final void openLog() {
        WindVaneSDK.openLog(true);
        TaoLog.setImpl(new WindVaneLogProxy());
    }

    public static final void updateI18n(Context context) {
        updateI18n(context, true);
    }

    /**
     * Publishes the current language tag and region code to Weex as custom options and loads
     * fonts. With reload set and the engine already initialised, it then reloads the engine so
     * running pages pick up the new values.
     */
    public static final void updateI18n(Context context, boolean reload) {
        I18NMgt mgt = I18NMgt.getInstance(context);
        mgt.getI18nJSONStr();
        WXEnvironment.addCustomOptions("_i18n_.language", mgt.getENVLanguage().getTag());
        WXEnvironment.addCustomOptions("_i18n_.regionID", mgt.getENVCountry().getCode());
        setFontFace(context);
        if (reload && WXSDKEngine.isInitialized()) {
            WXSDKEngine.reload();
        }
    }
    /**
     * Subscribes to the domain_trusted namespace, then sets WVServerConfig.DOMAIN_PATTERN. On
     * every update the listener runs independent steps, each in its own try, so a failure in one
     * key does not skip the rest. It finishes with updateWxvConfig.
     */
    private static final void registerTrustedConfig(){
        RemoteConfigSys.getInstance().registerListener(
                new String[]{LazadaWeexAndWindVaneInit.ORANGE_NAME_SPACE}, new RemoteConfigListener() {
                    @Override
                    public void onConfigUpdate(String nameSpace, RemoteConfigUpdateInfo arg) {
                        boolean fromCache = arg.isFromCache;
                        try {
                            RemoteData rd = RemoteConfigSys.getInstance().getConfig(ORANGE_NAME_SPACE,
                                    ORANGE_FORCE_HTML5_DOMMAINS, "");

                            String value = rd.getDataString();
                            List<String> values = rd.getDataStringList();
                            // An empty or missing list leaves the current UrlUtil set untouched.
                            // The set is replaced only by a non-empty list. The same rule holds
                            // for each list below.
                            if (values != null && values.size() > 0) {
                                UrlUtil.clearForceHost();
                                Iterator<String> iterator = values.iterator();
                                while (iterator.hasNext()) {
                                    String domain = iterator.next();
                                    UrlUtil.addForceHost(domain);
                                }
                            }
                        } catch (Throwable e) {
                            LLog.e(TAG, "weex or h5 config trutconfig error:", e);
                        }

                        try {
                            RemoteData rd = RemoteConfigSys.getInstance().getConfig(ORANGE_NAME_SPACE,
                                    ORANGE_USE_WIDE_VIEW_PORT_DOMAINS, "");
                            List<String> useWideViewPortlist = rd.getDataStringList();

                            if (useWideViewPortlist != null && useWideViewPortlist.size() > 0) {
                                UrlUtil.clearUsewideviewportDomain();
                                for (String url : useWideViewPortlist) {
                                    UrlUtil.addUsewideviewportDomain(url);
                                }
                            }
                        } catch (Throwable e) {
                            LLog.e(TAG, "weex or h5 config trutconfig error:", e);
                        }

                        try {
                            RemoteData rd = RemoteConfigSys.getInstance().getConfig(ORANGE_NAME_SPACE,
                                    ORANGE_UC4_BLACK_LIST, "");
                            List<String> list = rd.getDataStringList();
                            if (list != null && list.size() > 0) {
                                UrlUtil.clearUCCore4Blacklist();
                                Iterator<String> iter = list.iterator();
                                while (iter.hasNext()) {
                                    String name = iter.next();
                                    UrlUtil.addUCCore4Blacklist(name);
                                }
                            }
                        } catch (Throwable e) {
                            LLog.e(TAG, "weex or h5 config trutconfig error:", e);
                        }

                        try {
                            RemoteData rd = RemoteConfigSys.getInstance().getConfig(ORANGE_NAME_SPACE,
                                    ORANGE_UC4_BLACK_SUB_STR, "");
                            List<String> list = rd.getDataStringList();
                            if (list != null && list.size() > 0) {
                                UrlUtil.clearBlackSubUrl();
                                Iterator<String> iter = list.iterator();
                                while (iter.hasNext()) {
                                    String name = iter.next();
                                    UrlUtil.addBlackSubUrlForU4(name);
                                }
                            }
                        } catch (Exception e) {
                            LLog.e(TAG, "weex or h5 config trutconfig error:", e);
                        }
                        try {
                            // The text is handed to AppOpenUtils as it is. When the key is
                            // missing, the built-in default list is loaded instead.
                            String appConfig = RemoteConfigSys.getInstance().getConfig(
                                    ORANGE_NAME_SPACE, ORANGE_APP_CONFIG_LIST,
                                    ORANGE_DEFAULT_VALUE_CONFIG_LIST).getDataString();
                            AppOpenUtils.instance().load(appConfig);
                        } catch (Exception e) {
                            LLog.e(TAG, "weex or h5 config trutconfig error:", e);
                        }

                        try {
                            RemoteData rd = RemoteConfigSys.getInstance().getConfig(ORANGE_NAME_SPACE,
                                    ORANGE_DISABLE_ZCACHE_URL_LIST_WITHOUT_UC, ORANGE_DEFAULT_DISABLE_ZCACHE_URL_LIST);
                            String disableZcacheData = rd.getDataString();
                            List<String> disableZcacheList = rd.getDataStringList();
                            if (disableZcacheList != null && disableZcacheList.size() > 0){
                                UrlUtil.clearDisableZCacheUrls();
                                Iterator<String> iter = disableZcacheList.iterator();
                                while (iter.hasNext()) {
                                    String name = iter.next();
                                    UrlUtil.addDisableZCacheUrls(name);
                                }
                            }
                        } catch (Exception e) {
                            LLog.e(TAG, "disableZcacheData error:", e);
                        }
                        try {
                            RemoteData rd = RemoteConfigSys.getInstance().getConfig(ORANGE_NAME_SPACE,
                                    ORANGE_DOMAIN_BLACK_LIST, "");
                            List<String> list = rd.getDataStringList();
                            if (list != null && list.size() > 0) {
                                UrlUtil.clearBlackDomainList();
                                Iterator<String> iter = list.iterator();
                                while (iter.hasNext()) {
                                    String name = iter.next();
                                    UrlUtil.addBlackDomainList(name);
                                }
                            }
                        } catch (Exception e) {
                            LLog.e(TAG, "domainBlackList error:", e);
                        }

                        try {
                            // Integers parsed from OrangeConfig are saved into sSP, where
                            // updateUCMultiProcess and useMultiProcess read them.
                            int enableMultiProcess = getEnableMultiProcess();
                            int webMultiPolicy = getWebMultiPolicy();
                            int gpuMultiPolicy = getGpuMultiPolicy();
                            LLog.i(TAG, "EnableMultiProcess(orange ==> SP): " + "---> " + enableMultiProcess +
                                    " webMultiPolicy: " + "---> " + webMultiPolicy + ", gpuMultiPolicy: ---> "
                                    + gpuMultiPolicy);
                            sSP.putInt(CONFIG_ENABLE_MULTI_PROCESS, enableMultiProcess);
                            sSP.putInt(CONFIG_WEB_MULTI_POLICY, webMultiPolicy);
                            sSP.putInt(CONFIG_GPU_MULTI_POLICY, gpuMultiPolicy);
                        } catch (Exception e) {
                            LLog.e(TAG, "EnableMultiProcess error:", e);
                        }

                        try {
                            // Both flags come from RemoteConfigSys and are true only when the
                            // value is exactly "1".
                            boolean enableNativeV9V10 = getWeexNativeV9V10();
                            boolean enableNativeAll = getWeexNativeAll();

                            sSP.putBoolean(CONFIG_ENBALE_WEEX_NATIVE_V9V10, enableNativeV9V10);
                            sSP.putBoolean(CONFIG_ENABLE_WEEX_NATIVE_ALL, enableNativeAll);
                        } catch (Exception e) {
                        }

                        try {
                            // weex resourcemanager:0: close 1:open
                            boolean enableResourceManager = getWeexResourceManagerEnable();
                            sSP.putBoolean(CONFIG_ENABLE_WEEX_RESOURCE_MANAGER, enableResourceManager);
                        } catch (Exception e) {
                        }

                        try {
                            // enable zcache 3:0: close zcache3 1:open
                            boolean isEnableZCache3 = getZCache3ByOrange() == 1;
                            LLog.i(TAG, "Enable ZCache3 ==>" + isEnableZCache3);
                            sSP.putBoolean(CONFIG_ENABLE_ZCACHE_3 , isEnableZCache3);
                        } catch (Exception e) {
                            LLog.e(TAG, "Enable Zcache3 error:", e);
                        }

                        try {
                            // enable wpk 0: close 1:open
                            boolean isEnableWPK = getWPKByOrange() == 1;
                            LLog.i(TAG, "Enable WPK ==>" + isEnableWPK);
                            sSP.putBoolean(CONFIG_ENABLE_WPK, isEnableWPK);
                        } catch (Exception e) {
                            LLog.e(TAG, "Enable WPK error:", e);
                        }

                        // Runs last, so the scheme choice is recomputed after every namespace
                        // update.
                        updateWxvConfig();
                    }
                });
        // Anchored regex: an optional http or https scheme, "//", any number of subdomain labels,
        // then one of the listed registrable domains, then an optional tail starting with ?, # or
        // /. A host like x.y.example.com matches only if example.com is in the list. This static
        // assignment replaces whatever pattern WVServerConfig held before.
        WVServerConfig.DOMAIN_PATTERN =
                "^(https?:)?\\/\\/(([^/\\?#]+\\.)*((taobao|tmall|juhuasuan|xiami|amap|taobaocdn|alipay|etao|alibaba"
                        + "|aliyun|alimama|weibo|tanx|laiwang|alicdn|mmstat|yunos|alibaba-inc|alitrip|aliloan"
                        + "|kanbox|wirlesshare|dingtalk|alimei|cnzz|kuaidadi|autonavi|m\\.yintai|polyinno"
                        + "|spdyidea|h5util|h5tool|5945i|miaostreet|1688|cainiao|taohua|m\\.dfkhgj|m\\.edcdfg"
                        + "|liangxinyao|taopiaopiao|fliggy|feizhu|mashangfangxin|youku|im\\.alisoft)\\.com"
                        + "|(tb|tbcdn|weibo|mashort|mybank|ba\\.ugame\\.uc|game\\.uc|feizhu)\\.cn"
                        + "|(fastidea|juzone)\\.(me|cc)"
                        + "|lwurl\\.to"
                        + "|(taobao|alipay|cnzz|fliggy|feizhu)\\.net"
                        + "|tdd\\.la"
                        + "|yao\\.95095\\.com"
                        + "|(tmall|alipay|fliggy)\\.hk"
                        + "|ahd\\.so"
                        + "|atb\\.so"
                        + "|mshare\\.cc"
                        + "|juhs\\.me"
                        + "|xianyu\\.mobi"
                        + "|ynuf\\.aliapp\\.org"
                        + "|lazada\\.co\\.id" + "|lazada\\.co\\.th" + "|lazada\\.com" + "|lazada\\.com\\.id"
                        + "|lazada\\.com\\.my" + "|lazada\\.com\\.ph" + "|lazada\\.com\\.vn"
                        + "|lazada\\.id" + "|lazada\\.ph" + "|lazada\\.sg" + "|lazada\\.vn" + "|lel\\.asia"
                        + "|lex\\.co\\.id"
                        + ")([?#/].*)?)$";
    }

    /**
     * Builds a short stack description: the frame list as text, cut to at most 1200 characters,
     * followed by "\n...\n" and the bottom frame.
     */
    public static String getStackString(Exception e) {
        try {
            StackTraceElement[] t = e.getStackTrace();
            String s = Arrays.asList(t).toString();
            // For example, a 3000-character frame list becomes its first 1200 characters, the
            // separator and the last frame. A 500-character list is kept whole, but the last frame
            // is still appended, so it shows twice.
            return s.substring(0, Math.min(s.length(), 1200)) + "\n...\n" + t[t.length - 1];
        } catch (Exception x) {
            // An empty stack trace makes t[t.length - 1] throw, so the result falls back to the
            // exception message, which may be null.
            return e.getMessage();
        }
    }

    /**
     * Reads the multi-process switch as an integer. A missing key gives 0, and a value that does
     * not parse also gives 0.
     */
    private static int getEnableMultiProcess() {
        String enableMultiProcess = OrangeConfig.getInstance().getConfig(ORANGE_NAME_SPACE,
                CONFIG_ENABLE_MULTI_PROCESS, "0");
        try {
            return Integer.parseInt(enableMultiProcess);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A missing key gives 1, but a value that does not parse gives 0, not the default 1.
     */
    private static int getWebMultiPolicy() {
        String enableMultiProcess = OrangeConfig.getInstance().getConfig(ORANGE_NAME_SPACE,
                CONFIG_WEB_MULTI_POLICY, "1");
        try {
            return Integer.parseInt(enableMultiProcess);
        } catch (Exception e) {
            return 0;
        }
    }

    private static int getGpuMultiPolicy() {
        String enableMultiProcess = OrangeConfig.getInstance().getConfig(ORANGE_NAME_SPACE,
                CONFIG_GPU_MULTI_POLICY, "0");
        try {
            return Integer.parseInt(enableMultiProcess);
        } catch (Exception e) {
            return 0;
        }
    }

    private static final boolean loadRaxFrameworkFromNative() {
        return false;
    }

    /**
     * loadRaxFrameworkFromNative returns false, so this always takes the asset path.
     */
    private static final void loadRax() {
        if (!loadRaxFrameworkFromNative()) {
            loadRaxFramework();
        }
    }

    /**
     * Loads the framework service script from the bundled assets.
     */
    private static final void loadRaxFramework() {
        try {
            // Reads module-service.js from the app's assets and registers it as a Weex service.
            // Any Throwable, for example a missing asset, is swallowed and no service is
            // registered.
            WXSDKEngine.registerService(SERVICE_NAME, WXFileUtils.loadAsset("module-service.js", WXEnvironment.getApplication()), new HashMap<>(1));
        } catch (Throwable e) {
        }
    }


    /**
     * A missing key gives 1, a value that does not parse gives 0, and any other integer is
     * returned as it is.
     */
    public static final int getZCache3ByOrange() {
        String enableZCache3 = OrangeConfig.getInstance().getConfig(ORANGE_NAME_SPACE,
                CONFIG_ENABLE_ZCACHE_3, "1");
        try {
            return Integer.parseInt(enableZCache3);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Both sources are read and logged, but the result is false whatever they hold.
     */
    private static boolean getZCache3Enable() {
        boolean enableZCache3SP = sSP.getBoolean(CONFIG_ENABLE_ZCACHE_3, true);
        int enableZCache3Orange = getZCache3ByOrange();
        LLog.d(TAG, "getZCache3Enable() called. orange:" + enableZCache3Orange + ", sp:" + enableZCache3SP);
        return false;
    }

    /**
     * Configures ZCache 3 from WindVane's global app key, version, context, environment and locale
     * when enabled, then reports which cache version is in use. With getZCache3Enable returning
     * false, the else branch runs and reports "2.0".
     */
    private static void initZCache3() {
        if (getZCache3Enable()) {
            TaoLog.i("ZCache", "use ZCache 3.0");
            ZCacheConfig config = new ZCacheConfig();
            config.appKey = GlobalConfig.getInstance().getAppKey();
            config.appVersion = GlobalConfig.getInstance().getAppVersion();
            config.context = GlobalConfig.context;
            config.env = GlobalConfig.env.getKey();
            String locale = WVLocaleConfig.getInstance().mCurrentLocale;
            // The locale is copied only when non-empty, so ZCacheConfig keeps its own default
            // otherwise.
            if (!TextUtils.isEmpty(locale)) {
                config.locale = WVLocaleConfig.getInstance().mCurrentLocale;
            }
            ZCacheManager.setup(config);
            mZCacheReporter.report("3");
        } else {
            mZCacheReporter.report("2.0");
        }
    }

    /**
     * A missing key gives "1", so this is true unless the config sets another value. Only the
     * exact string "1" counts; "true" gives false.
     */
    private static boolean getWeexNativeV9V10() {
        String isEnable = RemoteConfigSys.getInstance().getConfig(ORANGE_NAME_SPACE, CONFIG_ENBALE_WEEX_NATIVE_V9V10, "1").getDataString();
        if (!TextUtils.isEmpty(isEnable) && isEnable.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * The default "0" makes this false unless the config sets exactly "1".
     */
    private static boolean getWeexNativeAll() {
        String isEnable = RemoteConfigSys.getInstance().getConfig(ORANGE_NAME_SPACE, CONFIG_ENABLE_WEEX_NATIVE_ALL, "0").getDataString();
        if (!TextUtils.isEmpty(isEnable) && isEnable.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Same exact "1" rule, with a default of "0", so the feature is off unless configured.
     */
    private static boolean getWeexResourceManagerEnable() {
        String isEnable = RemoteConfigSys.getInstance().getConfig(ORANGE_NAME_SPACE, CONFIG_ENABLE_WEEX_RESOURCE_MANAGER, "0").getDataString();
        if (!TextUtils.isEmpty(isEnable) && isEnable.equals("1")) {
            return true;
        }
        return false;
    }

    private static final void configJsNativeLoad() {
        sSP.getBoolean(CONFIG_ENBALE_WEEX_NATIVE_V9V10, true);

        boolean isEnableNativeAll = sSP.getBoolean(CONFIG_ENABLE_WEEX_NATIVE_ALL, false);
    }

    private static final String RESOURCE_FRAMEWORK_MS = "42f9e24232b4f89515b753c7912b3490";
    private static final String RESOURCE_PACKAGE_NAME = "module-service.js";
    /**
     * When the sSP flag saved by the listener is true, it asks ResourceManager for the
     * module-service.js package, passing RESOURCE_FRAMEWORK_MS as the request's second argument.
     * No listener is given, so the result is not observed here.
     */
    private static final void configWeexResouceManager() {
        boolean bEnableResouceManager = sSP.getBoolean(CONFIG_ENABLE_WEEX_RESOURCE_MANAGER, false);
        String strFrameworkMS = RESOURCE_FRAMEWORK_MS;
        if (bEnableResouceManager && !TextUtils.isEmpty(strFrameworkMS)) {
            ArrayList<String> arrPkgList = new ArrayList<>(Arrays.asList(RESOURCE_PACKAGE_NAME));
            ResourceRequest request = new ResourceRequest(arrPkgList, RESOURCE_FRAMEWORK_MS);
            ResourceManager.getInstance().getResource(LazGlobal.sApplication, request,
                    null);
        }
    }

    /**
     * True when either the saved sSP flag or the current remote value of 1 enables it. For
     * example, sp=false and orange=1 gives true.
     */
    private static final boolean getWPKEnable() {
        boolean enableWPKSP = sSP.getBoolean(CONFIG_ENABLE_WPK, false);
        int enableWPKOrange = getWPKByOrange();
        LLog.d(TAG, "getWPKEnable() called. orange:" + enableWPKOrange + ", sp:" + enableWPKSP);
        return enableWPKSP || enableWPKOrange == 1;
    }


    /**
     * A missing key gives 0, and a value that does not parse gives 0.
     */
    public static final int getWPKByOrange() {
        String enableWPK = OrangeConfig.getInstance().getConfig(ORANGE_NAME_SPACE,
                CONFIG_ENABLE_WPK, "0");
        try {
            return Integer.parseInt(enableWPK);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Sets WXVConfig.REQUEST_SCHEME and BRIDGE_SCHEME from two remote keys. An empty blacklist, a
     * short httpsConfig or any Throwable leaves both fields as they were.
     */
    private static final void updateWxvConfig() {
        String verBlackList;
        String httpsConfig;
        try {
            verBlackList = OrangeConfig.getInstance().getConfig(ORANGE_NAME_SPACE,
                    ORANGE_VER_BLACK_LIST, "17,18,19,20");
            if (!TextUtils.isEmpty(verBlackList)) {
                int version = Build.VERSION.SDK_INT;
                // The blacklist test is a substring check on the SDK level's text. With the
                // default "17,18,19,20", SDK 19 matches and both schemes become http.
                if (TextUtils.equals(verBlackList, "*") || verBlackList.contains(String.valueOf(version))) {
                    WXVConfig.REQUEST_SCHEME = "http";
                    WXVConfig.BRIDGE_SCHEME = "http";
                } else {
                    httpsConfig = OrangeConfig.getInstance().getConfig(ORANGE_NAME_SPACE,
                            ORANGE_HTTPS, "1,0");
                    if (!TextUtils.isEmpty(httpsConfig)) {
                        // For example, SDK 29 is not in the default blacklist, so the default
                        // "1,0" applies: REQUEST_SCHEME becomes https and BRIDGE_SCHEME becomes
                        // http.
                        String[] configs = httpsConfig.split(",");
                        if (configs.length >= 2) {
                            WXVConfig.REQUEST_SCHEME = TextUtils.equals("1", configs[0]) ? "https" : "http";
                            WXVConfig.BRIDGE_SCHEME = TextUtils.equals("1", configs[1]) ? "https" : "http";
                        }

                    }
                }
            }
        } catch (Throwable t) {
        }
        String request = WXVConfig.REQUEST_SCHEME;
        String bridge = WXVConfig.BRIDGE_SCHEME;
    }

    /**
     * Chooses single or multi-process mode and reports the choice. Precedence: test entry 2, then
     * test entry 1, then the remote or saved switch.
     */
    private static void updateUCMultiProcess() {
        // lazada Orange config
        int orange = getEnableMultiProcess();
        // lazada SP
        int sp = sSP.getInt(CONFIG_ENABLE_MULTI_PROCESS, 0);
        // user test entry
        int testEntry = 0;
        if (Config.TEST_ENTRY) {
            testEntry = PreferenceManager.getDefaultSharedPreferences(AppContextProvider.getContext())
                    .getInt(ENABLE_MULTI_PROCESS_TEST_ENTRY, 0);
        }
        LLog.i(TAG, "EnableMultiProcess, orange: " + "---> " + orange
                + ", sp: --->" + sp + ", spTestEntry: --->" + testEntry);

        // The test entry overrides both config sources. It is read only when Config.TEST_ENTRY is
        // set, otherwise it stays 0.
        if (testEntry == 2) {
            LLog.w(TAG, "Force Multi-Process");
            useMultiProcess();
        } else if (testEntry == 1) {
            LLog.w(TAG, "Force Single-Process");
            useSingleProcess();
        } else {
            // Either source is enough. For example, remote 0 with saved 1 still selects
            // multi-process.
            if (orange == 1 || sp == 1) {
                useMultiProcess();
            } else {
                useSingleProcess();
            }
        }

    }

    /**
     * Reads the policies saved by the listener (web defaults to 1, gpu to 0), reports them with
     * state 1, and passes them to WVCoreSettings.
     */
    private static void useMultiProcess() {
        LLog.w(TAG, "use [Multi] Process.");
        int webMultiPolicy = sSP.getInt(CONFIG_WEB_MULTI_POLICY, 1);
        int gpuMultiPolicy = sSP.getInt(CONFIG_GPU_MULTI_POLICY, 0);
        mUCMultiProcessReporter.withPolicy(webMultiPolicy, gpuMultiPolicy)
                .report(1);
        WVCoreSettings.setWebMultiPolicy(webMultiPolicy);
        WVCoreSettings.setGpuMultiPolicy(gpuMultiPolicy);
        LLog.i(TAG, "webPolicy:" + webMultiPolicy + ", gpuPolicy:" + gpuMultiPolicy);
    }

    /**
     * Reports state 0. The shared reporter still holds whatever policies a previous withPolicy
     * set, "-1" if none, and sends them too.
     */
    private static void useSingleProcess() {
        LLog.w(TAG, "use [Single] Process.");
        mUCMultiProcessReporter.report(0);
    }

    /**
     * 配置远程缓存ZCache: 离线缓存
     */
    private static final void configZcache(final Application application) {
        // Initialises TBConfigManager, then follows app lifecycle events from LazAPMEventSys. Any
        // Throwable during setup is swallowed.
        try {
            TBConfigManager.getInstance().init(application);

            LazAPMEventSys.getInstance().registerOtherEventListener(new OtherApmEventListener() {
                @Override
                public void onEvent(int eventType) {
                    // The field receives LazApmState.isBackground() and is passed to
                    // setAppBackground, so its value means background despite its name.
                    isForeground = LazApmState.isBackground();
                    ZipAppDownloaderQueue.getInstance().setAppBackground(isForeground);
                    boolean packageMonitorExist = WVMonitorService.getPackageMonitorInterface() != null;

                    // Event type 2 triggers a WindVane config update tagged as app-active and
                    // uploads the current time as the start time. This happens only when a package
                    // monitor is installed, since its interface is dereferenced.
                    if (eventType == 2 && packageMonitorExist) {
                        long nowTime = System.currentTimeMillis();
                        WVConfigManager.getInstance().updateConfig(
                                WVConfigManager.WVConfigUpdateFromType.WVConfigUpdateFromTypeAppActive);
                        WVMonitorService.getPackageMonitorInterface().uploadStartAppTime(nowTime);
                    }

                    // Event type 50 uploads the current time as the background time, under the
                    // same monitor check.
                    if (eventType == 50 && packageMonitorExist) {
                        long nowTime = System.currentTimeMillis();
                        WVMonitorService.getPackageMonitorInterface().uploadBackgroundTime(nowTime);
                    }
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * 设置主字体
     */
    private static final void setFontFace(Context context) {
        WeexFontUtils.loadFonts(context);
    }

    /**
     * 配置PrefetchX
     */
    private static final void initPrefetchX(final Context context) {
        // Listens on both PrefetchX namespaces and starts PrefetchX once a mapping URL other than
        // the sentinel arrives. Errors while registering are swallowed; errors inside an update
        // are logged.
        try {
            OrangeConfig.getInstance().registerListener(new String[]{ORANGE_NAMESPACE_PREFETCHX,
                    ORANGE_NAMESPACE_PREFETCHX_SWITCH}, new OrangeConfigListenerV1() {
                        @Override
                        public void onConfigUpdate(String namespace, boolean b) {
                            try {
                                if (ORANGE_NAMESPACE_PREFETCHX.equals(namespace)) {
                                    String prefetchMap = OrangeConfig.getInstance().getConfig(ORANGE_NAMESPACE_PREFETCHX,
                                            ORANGE_KEY_MAP_URL, ORANGE_PREFETCH_DEFAULT_MAP_URL);
                                    // The flag is set before the task is posted, so updates
                                    // arriving while the task is queued do not post it again.
                                    if (!mIsInitPrefetchX && !ORANGE_PREFETCH_DEFAULT_MAP_URL.equals(prefetchMap)) {
                                        mIsInitPrefetchX = true;
                                        TaskExecutor.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // init must come before start. Both run inside the
                                                // posted task, not on the listener's thread.
                                                PrefetchXManager.getInstance().init(context);
                                                PrefetchXManager.getInstance().start();
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                LLog.e(TAG, " init prefetchx error:", e);
                            }
                        }
                    }
            );
        } catch (Exception e) {
        }
    }

    /**
     * Callbacks waiting for state 2. initWeex adds to it and notifyWeexInitResultList drains it on
     * the UI thread.
     */
    private static CopyOnWriteArrayList<WeexInitCallBack> weexInitResultList = new CopyOnWriteArrayList<>();
    /**
     * Single shared reporters. Their report parameters are mutable fields, so each report sends
     * whatever values are set at that moment.
     */
    private static UCMultiProcessReporter mUCMultiProcessReporter = new UCMultiProcessReporter();
    private static ZCacheVersionReporter mZCacheReporter = new ZCacheVersionReporter();

    /**
     * Reports multi-process state and policies as one event with three parameters. The list holds
     * the same ReportParam objects that report and withPolicy update, so changes reach the next
     * report without rebuilding the list.
     */
    public static class UCMultiProcessReporter {
        public static final String TAG = "weex-init " + "UCMultiProcess";
        public static final String REPORT_MODULE = "laz_windvane_uc_multi_core";
        public static final String REPORT_POINT = "uc_multi_process_state";
        private static final String ENABLE_STATE = "enableState";
        private static final String WEB_MULTI_POLICY = "webMultiPolicy";
        private static final String GPU_MULTI_POLICY = "gpuMultiPolicy";

        private final ReportParam enableParam = new ReportParam(ENABLE_STATE, "0");
        private final ReportParam webPolicyParam = new ReportParam(WEB_MULTI_POLICY, "-1");
        private final ReportParam gpuPolicyParam = new ReportParam(GPU_MULTI_POLICY, "-1");
        private final ArrayList<ReportParam> list = new ArrayList<ReportParam>();

        public UCMultiProcessReporter() {
            list.add(enableParam);
            list.add(webPolicyParam);
            list.add(gpuPolicyParam);
        }

        /**
         * Sets only the enable state. The policy parameters keep the values from the last
         * withPolicy call, initially "-1".
         */
        public void report(int enableState) {
            LLog.v(TAG, "report with enable:" + enableState);
            enableParam.value = String.valueOf(enableState);
            LazReportSys.getDefaultExecutor().report(REPORT_MODULE, REPORT_POINT, list);
        }

        /**
         * Returns this so the call can be chained straight into report, as useMultiProcess does.
         */
        public UCMultiProcessReporter withPolicy(final int web, final int gpu) {
            LLog.v(TAG, "withPolicy() called with: web = [" + web + "], gpu = [" + gpu + "]");
            webPolicyParam.value = String.valueOf(web);
            gpuPolicyParam.value = String.valueOf(gpu);
            return this;
        }
    }

    /**
     * Reports the ZCache version in use as a single-parameter event, reusing one ReportParam whose
     * value each call overwrites.
     */
    public static class ZCacheVersionReporter {
        public static final String TAG = "weex-init " + "ZCache";
        private static final String REPORT_MODULE = "laz_zcache";
        private static final String REPORT_POINT = "zcache_status";
        private static final String ZCACHE_VERSION = "ZCacheVersion";

        private final ReportParam zcacheVersionParam = new ReportParam(ZCACHE_VERSION, "0");
        private final ArrayList<ReportParam> list = new ArrayList<ReportParam>();

        public ZCacheVersionReporter() {
            list.add(zcacheVersionParam);
        }

        /**
         * initZCache3 passes "3" or "2.0". The string is sent without checks.
         */
        public void report(String version) {
            LLog.v(TAG, "report with ver:" + version);
            zcacheVersionParam.value = version;
            LazReportSys.getDefaultExecutor().report(REPORT_MODULE, REPORT_POINT, list);
        }
    }

    // 0: not initialized, 1: initializing, 2: initialized
    private static volatile Integer weexInitState = 0;

}
