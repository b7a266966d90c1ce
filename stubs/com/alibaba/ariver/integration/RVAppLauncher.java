// Stand-in for the mini-app engine's kernel (outside code): starts an engine app in a screen, as the kernel does: the
// running app and its launch record, the preload jobs at CREATE_ACTIVITY, the app's info through the app-info center
// (its cache strategy; a fetch goes through the host's AppInfoClient), the preload jobs at AFTER_APP_INFO, then the web
// engine (TriverEngineImpl) made for the app, its init and setup, a render for the first page (the app's offline
// package folder when one is on the phone, else its package url; start param "page" as the url's fragment) shown as
// the screen's content (the page in front, told to the runtime's AppLifecycleExtension), and the app's worker; the engine stops when the screen is destroyed. A failed start is handed to the callback with its error.
package com.alibaba.ariver.integration;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.RunningApp;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.engine.api.worker.Worker;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.center.AppInfoCallBack;
import com.alibaba.triver.center.AppInfoCenterInternal;
import com.alibaba.triver.center.AppInfoStrategy;
import com.alibaba.triver.center.AppRequestParams;
import com.alibaba.triver.engine.TriverEngineImpl;
import com.alibaba.triver.extensions.AppLifecycleExtension;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.preload.core.PreloadScheduler;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class RVAppLauncher {
    /** How a start ended: the engine and the first page's render, or the error. */
    public interface Callback {
        void onStarted(TriverEngineImpl engine, Render render);

        void onFailed(String errorCode, String errorMessage);
    }

    private static final AtomicLong sTokens = new AtomicLong(System.currentTimeMillis());
    private static final AppInfoCenterInternal sAppInfoCenter = new AppInfoCenterInternal();
    private static final long UNUSED_INFO_SECONDS = 7 * 24 * 3600;

    private final Activity activity;
    private final String appId;
    private final Bundle startParams;
    private final Callback callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final long token = sTokens.incrementAndGet();
    private RunningApp app;
    private final AppLifecycleExtension lifecycle = new AppLifecycleExtension();

    private RVAppLauncher(Activity activity, String appId, Bundle startParams, Callback callback) {
        this.activity = activity;
        this.appId = appId;
        this.startParams = startParams == null ? new Bundle() : startParams;
        this.callback = callback;
    }

    public static void launch(Activity activity, String appId, Bundle startParams, Callback callback) {
        new RVAppLauncher(activity, appId, startParams, callback).start();
    }

    private void start() {
        startParams.putString("appId", appId);
        startParams.putLong("startToken", token);
        app = new RunningApp(appId, startParams, null);
        app.setAppContext(new AppContext() {
            @Override
            public Context getContext() {
                return activity;
            }
        });
        app.setData(LaunchMonitorData.class, new LaunchMonitorData());
        Map<String, Object> params = new HashMap<>();
        params.put("context", activity);
        params.put("app", app);
        StartClientBundle startBundle = new StartClientBundle();
        startBundle.appId = appId;
        startBundle.startParams = startParams;
        params.put("startParamsBundle", startBundle);
        PreloadScheduler.getInstance().preLoad(token, params, PreloadScheduler.PointType.CREATE_ACTIVITY);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadAppInfo();
                    // the kernel's upkeep of its app-info cache: stale important apps, infos unused for a week
                    sAppInfoCenter.syncExpiredImportantApps();
                    sAppInfoCenter.clearUnusedCache(UNUSED_INFO_SECONDS);
                } catch (RuntimeException e) {
                    fail("AC_LAUNCHER_COMMON_ERROR", String.valueOf(e));
                }
            }
        }, "RVAppLauncher-" + appId).start();
    }

    private void loadAppInfo() {
        String version = startParams.getString("version");
        AppInfoStrategy strategy = sAppInfoCenter.getLoadStrategy(appId, version);
        AppModel cached = strategy == AppInfoStrategy.SYNC_LOAD ? null : sAppInfoCenter.getAppInfo(null, appId, version);
        AppRequestParams request = new AppRequestParams();
        request.mainRequest = new Pair<>(appId, TextUtils.isEmpty(version) ? "*" : version);
        if (cached != null) {
            if (strategy == AppInfoStrategy.ASYNC_LOAD) {
                // the cached info starts the app; a fresh one is fetched for the next start
                sAppInfoCenter.getAppInfoAsync(request, null);
            }
            onAppInfo(cached);
            return;
        }
        AppInfoCenterInternal.dispatchRequest(sAppInfoCenter, request, new AppInfoCallBack() {
            @Override
            public void onSuccess(List<AppModel> appInfoList) {
                for (AppModel model : appInfoList) {
                    if (appId.equals(model.getAppId())) {
                        onAppInfo(model);
                        return;
                    }
                }
                fail("AI_EMPTY_REQUEST_APP", "no app info for " + appId);
            }

            @Override
            public void onError(String errorCode, String errorMsg, JSONObject extra) {
                fail(errorCode, errorMsg);
            }
        });
    }

    private void onAppInfo(AppModel model) {
        app.setData(AppModel.class, model);
        Map<String, Object> params = new HashMap<>();
        params.put("appInfo", model);
        params.put("url", startParams.getString("ori_url", appId));
        params.put("startToken", token);
        PreloadScheduler.getInstance().preLoad(token, params, PreloadScheduler.PointType.AFTER_APP_INFO);

        final TriverEngineImpl engine = new TriverEngineImpl("engine-" + token, app);
        final boolean[] ready = new boolean[1];
        engine.init(new InitParams(startParams), new EngineInitCallback() {
            @Override
            public void initResult(boolean success, String message) {
                ready[0] = success;
                if (!success) {
                    fail("AC_LAUNCHER_COMMON_ERROR", message);
                }
            }
        });
        if (!ready[0]) {
            return;
        }
        engine.setup(startParams, new Bundle(), new EngineSetupCallback() {
            @Override
            public void setupResult(boolean success, String message) {
                if (!success) {
                    fail("AC_LAUNCHER_COMMON_ERROR", message);
                }
            }
        });
        final String pageUrl = pageUrl(model);
        main.post(new Runnable() {
            @Override
            public void run() {
                showFirstPage(engine, pageUrl);
            }
        });
    }

    /** The app's entry: its offline package folder's index when the package is on the phone, else its package url. */
    private String pageUrl(AppModel model) {
        String url = model.getAppInfoModel() == null ? null : model.getAppInfoModel().getPackageUrl();
        IZCacheProxy.ZCachePoint zcache = ExtensionPoint.as(IZCacheProxy.ZCachePoint.class).node(app).nullable().create();
        String folder = zcache == null ? null : zcache.getMiniAppFilePath(appId, model.getAppVersion());
        if (folder != null) {
            url = "file://" + new File(folder, "index.html").getAbsolutePath();
        }
        String page = startParams.getString("page");
        return TextUtils.isEmpty(page) ? url : url + "#" + page;
    }

    private void showFirstPage(TriverEngineImpl engine, String pageUrl) {
        PageNode page = new PageNode(app, pageUrl, new Bundle(startParams));
        page.setPageContext(new PageContext(activity));
        Render render = engine.createRender(activity, page, new CreateParams(page.getStartParams()));
        page.setRender(render);
        engine.pushRender(render);
        activity.setContentView(render.getView());
        Worker worker = engine.createWorker(activity, page, appId, "worker-" + appId);
        engine.registerWorker(appId, worker);
        lifecycle.onPageResume(page);
        endWithScreen(engine, page);
        callback.onStarted(engine, render);
    }

    /** The app ends with its screen: its engine stops (worker, render thread). */
    private void endWithScreen(final TriverEngineImpl engine, final PageNode page) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    lifecycle.onPageDestroy(page);
                    engine.onDestroy();
                    app.exit();
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }
        });
    }

    private void fail(final String errorCode, final String errorMessage) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }
}
