/*
 * Holds one eagerly created QAP and the application context in statics. getInstance, a_5,
 * getAppManager and getAppFinder all return that instance, a_8 returns the context, and each
 * instance method named a forwards to its named twin. b must run before getResources, which reads
 * the context that b stores. Apps are found first by app key, then by scanning a space's plugins
 * for the page.
 */
package com.taobao.qianniu.qap;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.taobao.qianniu.qap.app.weex.QAPWebView;
import com.taobao.qianniu.qap.app.weex.WXQAPInput;
import com.taobao.qianniu.qap.app.weex.WXQAPSwitch;
import com.taobao.qianniu.qap.bridge.ApiPluginManager;
import com.taobao.qianniu.qap.bridge.QAPApiAuthCheck;
import com.taobao.qianniu.qap.bridge.api.AppEventApi;
import com.taobao.qianniu.qap.bridge.api.ClipBoardPlugin;
import com.taobao.qianniu.qap.bridge.api.Cookie;
import com.taobao.qianniu.qap.bridge.api.DataProvider;
import com.taobao.qianniu.qap.bridge.api.EnvPlugin;
import com.taobao.qianniu.qap.bridge.api.GlobalEventApi;
import com.taobao.qianniu.qap.bridge.api.LocalStorage;
import com.taobao.qianniu.qap.bridge.api.PageEventApi;
import com.taobao.qianniu.qap.bridge.api.QAPAudioApi;
import com.taobao.qianniu.qap.bridge.api.QAPBluetooth;
import com.taobao.qianniu.qap.bridge.api.QAPDeviceApi;
import com.taobao.qianniu.qap.bridge.api.QAPNavigatorApi;
import com.taobao.qianniu.qap.bridge.api.SessionStorage;
import com.taobao.qianniu.qap.bridge.we.QAPCaller;
import com.taobao.qianniu.qap.bridge.we.QAPDialogModule;
import com.taobao.qianniu.qap.bridge.we.QAPLocationModule;
import com.taobao.qianniu.qap.bridge.we.QAPWXModalUIModule;
import com.taobao.qianniu.qap.bridge.we.QAPWXNavigatorModule;
import com.taobao.qianniu.qap.bridge.we.QAPWXStreamModule;
import com.taobao.qianniu.qap.bridge.we.WXActionSheetModule;
import com.taobao.qianniu.qap.bridge.we.WXDatePickerModule;
import com.taobao.qianniu.qap.bridge.we.WXEventModule;
import com.taobao.qianniu.qap.bridge.we.WXPickerModule;
import com.taobao.qianniu.qap.bridge.we.component.WXCustomScroller;
import com.taobao.qianniu.qap.data.entitiy.QAPAppEntity;
import com.taobao.qianniu.qap.data.source.QAPRepository;
import com.taobao.qianniu.qap.exceptions.RegisterAppException;
import com.taobao.qianniu.qap.exceptions.StartAppException;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.taobao.qianniu.qap.plugin.QAPAppManager;
import com.taobao.qianniu.qap.plugin.QAPAppPageIntent;
import com.taobao.qianniu.qap.stack.QAPAppPageRecord;
import com.taobao.qianniu.qap.stack.QAPAppPageStackManager;
import com.taobao.qianniu.qap.stack.QAPStackInstance;

import com.taobao.qianniu.qap.ui.chart.WXQAPBarChart;
import com.taobao.qianniu.qap.ui.chart.WXQAPHorizontalBarChart;
import com.taobao.qianniu.qap.ui.chart.WXQAPLineChart;
import com.taobao.qianniu.qap.ui.chart.WXQAPPieChart;
import com.taobao.qianniu.qap.ui.chart.WXQAPRadarChart;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.util.List;

import qap.common.runtime.core.QAPGlobalContext;
import qap.sdk.plugin.core.log.ErrorLog;

/**
 * Entry of the plugin (QAP) runtime: {@link #b(Context)} sets it up once (context, default
 * configuration, the bridge plugins under their names); the instance registers apps, finds the app
 * of a page and starts pages.
 */
public class QAP {
    public static boolean DEBUG = false;
    public static boolean debugMode = false;

    /**
     * Built at class load, so every accessor returns it even before b runs.
     */
    private static final QAP sInstance = new QAP();
    /**
     * Null until b runs; each b call replaces it, even after setup is done.
     */
    private static Context sContext;
    /**
     * Volatile and set last in b, so once it is true b has run all its registration steps; b is
     * synchronized, so two first calls can't register twice.
     */
    private static volatile boolean sInitialized;

    public static QAP getInstance() {
        return sInstance;
    }

    public static QAP a_5() {
        return getInstance();
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context a_8() {
        return getContext();
    }

    public static Resources getResources() {
        return sContext.getResources();
    }

    public static QAP getAppManager() {
        return sInstance;
    }

    public static QAP getAppFinder() {
        return sInstance;
    }

    /** Sets the runtime up; later calls only take the (new) application context. */
    public static synchronized void b(Context context) {
        // The context is taken before the initialized check, so a repeat call still updates it; a
        // null context throws here, before anything else changes.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInitialized) {
            return;
        }
        // A config the host set earlier is kept; a default one is built from the context only when
        // none exists.
        if (QAPGlobalContext.getInstance().getConfig() == null) {
            QAPGlobalContext.getInstance().setConfig(QAPConfig.newBuilder(sContext).build());
        }
        registerApiPlugins();
        registerWeexModules();
        sInitialized = true;
    }

    /**
     * Each registration maps a name to the plugin class that serves it; the names come from class
     * constants or string literals.
     */
    private static void registerApiPlugins() {
        ApiPluginManager.registerPlugin(AppEventApi.CLASS_NAME, AppEventApi.class);
        ApiPluginManager.registerPlugin(GlobalEventApi.CLASS_NAME, GlobalEventApi.class);
        ApiPluginManager.registerPlugin(PageEventApi.CLASS_NAME, PageEventApi.class);
        ApiPluginManager.registerPlugin(LocalStorage.TAG, LocalStorage.class);
        ApiPluginManager.registerPlugin(SessionStorage.TAG, SessionStorage.class);
        ApiPluginManager.registerPlugin(QAPBluetooth.TAG, QAPBluetooth.class);
        ApiPluginManager.registerPlugin("ClipBoardPlugin", ClipBoardPlugin.class);
        ApiPluginManager.registerPlugin("Cookie", Cookie.class);
        ApiPluginManager.registerPlugin("DataProvider", DataProvider.class);
        ApiPluginManager.registerPlugin("EnvPlugin", EnvPlugin.class);
        ApiPluginManager.registerPlugin("QAPAudioApi", QAPAudioApi.class);
        ApiPluginManager.registerPlugin("QAPDeviceApi", QAPDeviceApi.class);
        ApiPluginManager.registerPlugin(QAPNavigatorApi.NAME, QAPNavigatorApi.class);
        // Sync checks: one that passes lets a call through, and with none every call is refused. This
        // one lets every call through, so a host's sync check can't deny a call while it stands; a
        // host that must deny adds an async check (ApiPluginManager.addAsyncApiAuthCheck).
        ApiPluginManager.addApiAuthCheck(new QAPApiAuthCheck() {
            @Override
            public boolean apiAuthCheck(com.taobao.qianniu.qap.container.IPageContext pageContext, com.taobao.qianniu.qap.bridge.RequestContext request) {
                return true;
            }
        });
    }

    /** The runtime's JS-page modules and components, under the names pages use. */
    private static void registerWeexModules() {
        try {
            // One try covers every registration: a WXException stops the rest and is logged, and b
            // still marks the runtime initialized, so no later b call retries them.
            WXSDKEngine.registerModule("qap", QAPCaller.class);
            WXSDKEngine.registerModule(QAPWXNavigatorModule.NAVIGATOR_NAME, QAPWXNavigatorModule.class);
            WXSDKEngine.registerModule("modal", QAPWXModalUIModule.class);
            WXSDKEngine.registerModule("stream", QAPWXStreamModule.class);
            WXSDKEngine.registerModule("event", WXEventModule.class);
            WXSDKEngine.registerModule("location", QAPLocationModule.class);
            WXSDKEngine.registerModule("actionSheet", WXActionSheetModule.class);
            WXSDKEngine.registerModule("picker", WXPickerModule.class);
            WXSDKEngine.registerModule("datePicker", WXDatePickerModule.class);
            WXSDKEngine.registerModule(QAPDialogModule.NAME, QAPDialogModule.class);
            // Components register after the modules, under tag names such as web, input, switch
            // and the chart types.
            WXSDKEngine.registerComponent("web", QAPWebView.class);
            WXSDKEngine.registerComponent("input", WXQAPInput.class);
            WXSDKEngine.registerComponent("switch", WXQAPSwitch.class);
            WXSDKEngine.registerComponent("scroller", WXCustomScroller.class);
            WXSDKEngine.registerComponent("linechart", WXQAPLineChart.class);
            WXSDKEngine.registerComponent("barchart", WXQAPBarChart.class);
            WXSDKEngine.registerComponent("horizontalbarchart", WXQAPHorizontalBarChart.class);
            WXSDKEngine.registerComponent("piechart", WXQAPPieChart.class);
            WXSDKEngine.registerComponent("radarchart", WXQAPRadarChart.class);
        } catch (WXException e) {
            ErrorLog.logException("QAP", "register weex modules failed", e);
        }
    }

    /** Registers (or updates) an app in the plugin database. */
    public void register(QAPApp app) throws RegisterAppException {
        // Hands the app to QAPAppManager; a RegisterAppException from it reaches the caller.
        QAPAppManager.getInstance().registerApp(app);
    }

    /**
     * Same as register.
     */
    public void a(QAPApp app) throws RegisterAppException {
        register(app);
    }

    /** The app of a space that has the page {@code pageValue}, or whose app key it is. */
    public QAPApp find(String spaceId, String pageValue) {
        // A null or empty page value gives null without touching the database.
        if (TextUtils.isEmpty(pageValue)) {
            return null;
        }
        // First treats pageValue as an app key within the space.
        QAPApp app = QAPAppManager.getInstance().queryPluginByAppKey(spaceId, pageValue);
        if (app != null) {
            return app;
        }
        // Otherwise it runs one page query per plugin of the space; the first plugin holding the
        // page wins and is mapped to a new QAPApp. A null list or no match gives null.
        List<QAPAppEntity> plugins = QAPRepository.getInstance().queryPlugins(spaceId, null);
        if (plugins != null) {
            for (QAPAppEntity plugin : plugins) {
                if (QAPRepository.getInstance().queryAppPage(spaceId, plugin.getPluginId(), pageValue) != null) {
                    return new QAPApp.Mapper().fromEntity(plugin);
                }
            }
        }
        return null;
    }

    /**
     * Same as find.
     */
    public QAPApp a(String spaceId, String pageValue) {
        return find(spaceId, pageValue);
    }

    /** Starts the page the intent names in the page host. */
    public void startPage(Context context, QAPAppPageIntent intent) throws StartAppException {
        // The stack manager turns the intent into a page record, which QAPStackInstance then
        // starts; a StartAppException reaches the caller.
        QAPAppPageRecord record = QAPAppPageStackManager.getInstance().getStartPageRecord(null, intent);
        QAPStackInstance.start(context, null, record);
    }

    /**
     * Same as startPage.
     */
    public void a(Context context, QAPAppPageIntent intent) throws StartAppException {
        startPage(context, intent);
    }
}
