/*
 * Hosts one mini app inside an Android activity. onCreate turns the launch intent into an app code
 * and applies any downgrade rules. It then builds an AppLauncher with five named jobs and
 * listeners on four of them. Those listeners fill the shared fields appInfo, manifest, fileLoader
 * and runtimeInstance, and create the FragmentRouter that opens the start page; launch failures go
 * to errorListener, which shows the load-error screen or opens a downgrade URL. Lifecycle,
 * permission, result and back callbacks are forwarded to the current fragment and to the runtime's
 * lifecycle proxies. When restoring is set, onCreate reuses state already held in the fields
 * instead of starting a new launch.
 */
package com.taobao.windmill.bundle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import lib.windmill.core.bridge.BridgeManager;
import lib.windmill.core.bridge.PerformanceTracker;
import lib.windmill.core.env.WindmillEnv;
import lib.windmill.core.env.bundle.FetchListener;
import lib.windmill.core.env.bundle.api.InternalApiFilter;
import lib.windmill.core.env.bundle.file.FileLoader;
import lib.windmill.core.env.bundle.launcher.AppCodeParser;
import lib.windmill.core.env.bundle.launcher.AppLauncher;
import lib.windmill.core.env.bundle.launcher.LaunchErrorInfo;
import lib.windmill.core.env.bundle.launcher.LaunchContext;
import lib.windmill.core.env.bundle.launcher.PreRenderer;
import lib.windmill.core.env.bundle.router.FragmentRouter;
import lib.windmill.core.env.bundle.utils.ActivityHelper;
import lib.windmill.core.env.bundle.utils.EventTracker;
import com.global.seller.center.middleware.log.Logger;
import lib.windmill.core.env.bundle.utils.TaskRunner;
import lib.windmill.core.env.bundle.utils.WindmillUtils;
import lib.windmill.core.hook.ActivityHook;
import lib.windmill.core.log.LogReporter;
import lib.windmill.core.module.event.GlobalEvent;
import lib.windmill.core.module.storage.CacheManager;
import lib.windmill.core.res.R;
import lib.windmill.core.timing.TimingLogger;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLMultiProcessUtils;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.basic.IBasicContext;
import com.taobao.windmill.bridge.WMLAPIValidateProcessor;
import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.BaseActivity;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.launcher.AppDowngradeConfig;
import com.taobao.windmill.bundle.container.launcher.LauncherErrorListener;
import com.taobao.windmill.bundle.container.launcher.LauncherJobListener;
import com.taobao.windmill.bundle.container.launcher.jobs.AppConfigJob;
import com.taobao.windmill.bundle.container.launcher.jobs.AppInstanceJob;
import com.taobao.windmill.bundle.container.launcher.jobs.AppJsJob;
import com.taobao.windmill.bundle.container.launcher.jobs.PackageJob;
import com.taobao.windmill.bundle.container.launcher.jobs.PluginJsJob;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.fragment.IBackSelfFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLFragment;
import com.taobao.windmill.bundle.container.utils.WMLLogUtils;
import com.taobao.windmill.bundle.debug.ReloadReceiver;
import com.taobao.windmill.bundle.debug.RemoteDebugReceiver;
import com.taobao.windmill.bundle.debug.WXRemoteDebugReceiver;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.service.IWMLAppLoadService;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLAuthService;
import com.taobao.windmill.service.IWMLRouterService;
import com.taobao.windmill.service.IWMLUploadLogService;
import com.taobao.windmill.service.IWMLUserTrackService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers this activity under the route path below, so the routing library can start it by path
 * instead of by class.
 */
@Route(path = "/mini_app/activity")
public class WMLActivity extends BaseActivity implements IWMLContext, IBasicContext, com.taobao.windmill.bundle.container.context.IWMLContext {
    public static final String TAG = "WMLActivity";
    /**
     * Set by applyTransition: first is the enter animation, second is the exit animation that
     * finish() plays. Null means the default transitions are used.
     */
    public Pair<Integer, Integer> transitionAnim; //存放进场与出场的动画资源
    /**
     * Created on the first putLocalStorage call; until then getLocalStorage returns null for every
     * name.
     */
    public Map<String, Object> localStorage;
    /**
     * Created on the first putMemoryStorage call, like localStorage, so reads before any write
     * return null.
     */
    public Map<String, Object> memoryStorage;
    /**
     * Key for all LogReporter calls. onCreate sets it to traceId; once the runtime instance
     * exists, runtimeListener replaces it with the instance id.
     */
    public String contextId;
    public String traceId;
    public AppCodeModel appCode;
    public AppInfoModel appInfo;
    public AppInstance runtimeInstance;
    /**
     * Receives performance marks through mark(), such as runtimeReady and the names passed to
     * addPerLog. A restore reuses an existing one; restartApp hands the launcher a new tracker
     * without storing it here.
     */
    public PerformanceTracker bridgeManager;
    public Map<String, ShareInfoModel> shareInfos;
    public boolean destroyed = false;
    /**
     * Set to false on launch error, bad app code or downgrade; set back to true when the AppJs job
     * reports AppJSCreateFinish.
     */
    public boolean appValid = true;
    public String errorMessage;

    public Map<String, Object> navigationBarMenu;
    public Map<String, Object> drawerInfo;
    public Map<String, Object> actionSheet;
    public boolean recentlyInit = false;

    public WMLAppManifest manifest;
    /**
     * Error config stashed by errorListener during a restore before onCreate runs; onCreate
     * replays it.
     */
    public LaunchErrorInfo appConfig;
    public String appId;
    public boolean appHidden = false;
    /**
     * When set, it overrides the intent's _wml_extra_data in buildLaunchParams. onActivityResult
     * fills it from a returned result.
     */
    public Serializable extraData;
    /**
     * Taken from the dataPrefetchUrl intent extra; its encoded query is appended in buildBundleUrl
     * when addQuery is true.
     */
    public String dataPrefetchUrl = null;
    public String appName;
    /**
     * elapsedRealtime captured in onResume. Zero means no resume is pending, so onPause skips the
     * duration report.
     */
    public long resumeTime;
    public AppLauncher appLauncher;
    public FragmentRouter router;
    public WXRemoteDebugReceiver wxRemoteDebugReceiver;
    public TimingLogger timingLogger;
    public FileLoader fileLoader;
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread whatever thread
     * the launcher calls the listeners from.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public BroadcastReceiver reloadReceiver;    //调试的时候监听远程专用
    public BroadcastReceiver remoteDebugReceiver;    //调试的时候监听远程专用
    /**
     * Set at the very start of onCreate. Together with restoring, it tells errorListener whether
     * it can show an error yet or must stash it.
     */
    public boolean created;
    /**
     * Set when the AppConfig job reports AppConfigCreateFinish. During a restore, onCreate uses it
     * to decide whether to open the start page itself.
     */
    public boolean pageReady = false;
    public boolean restoring = false;
    /**
     * Resolved first-page path, written by the background task in preloadFirstPageData; null until
     * that task finishes or when no page name is found.
     */
    public String firstPageCode = null;
    public LaunchContext launchJob;
    public String launchError;
    public LaunchContext errorJob;
    /**
     * Becomes true only when AppJSCreateFinish arrives while the activity is still alive; a
     * cancelled launch leaves it false.
     */
    public boolean appJsJobFinished = false;
    public LauncherErrorListener errorListener = new LauncherErrorListener() {
        @Override
        public void onError(String reason, LaunchContext job, LaunchErrorInfo config) {
            // During a restore, before onCreate has run, nothing can be shown yet. The reason, job
            // and config are stored, and onCreate calls this method again once created is true, so
            // that call takes the normal path below.
            if (restoring && !created) {
                //重启时存储错误前状态
                launchError = reason;
                errorJob = job;
                appConfig = config;
                return;
            }
            if (isFinishing()) {
                return;
            }
            appValid = false;
            hideProgress();

            // Kept so that onDestroy can pass it to closeApp.
            errorMessage = job.errorMessage;
            // A downgrade URL in the error config replaces the error screen: the URL is opened and
            // this activity finishes 500 ms later.
            if (config.appInfo != null && !TextUtils.isEmpty(config.appInfo.downgradeUrl)) {
                openUrl(config.appInfo.downgradeUrl);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
                return;
            }

            //配置为空时用程序码信息构建
            if (appInfo == null) {
                appInfo = new AppInfoModel();
                appInfo.appInfo = new AppInfoModel.InfoModel();
                appInfo.appInfo.appId = appCode.getAppId();
                appInfo.appInfo.frameTempType = FrameType.convert(appCode.getFrameTempType());
                appInfo.appInfo.appName = appCode.getAppName();
                appInfo.appInfo.appLogo = appCode.getAppLogo();
            }
            // Built with no manifest only when no router exists yet; an existing router is kept.
            if (null == router) {
                router = new FragmentRouter(WMLActivity.this, null, appInfo);
            }

            // Maps the error config onto the load-error model. When the app info asks for a
            // button, its text and URL go into subTitle and actionUrl.
            IWMLAppLoadService.AppLoadError errorInfo = new IWMLAppLoadService.AppLoadError(config.title, config.message,
                    config.retryText, config.errorCode, config.errorDetail);
            if (config.appInfo != null && config.appInfo.needButton) {
                errorInfo.subTitle = config.appInfo.buttonText;
                errorInfo.actionUrl = config.appInfo.buttonUrl;
            }
            IWMLAppLoadService loadService = WMLServiceManager.getService(IWMLAppLoadService.class);
            loadService.onAppLoadError(WMLActivity.this, WMLActivity.this, errorInfo);
        }
    };

    /**
     * Listener for the Package job. Each update copies errorMessage and appInfo from the launch
     * context and asks the load service to refresh the loading screen.
     */
    public LauncherJobListener jobListener = new LauncherJobListener() {

        @Override
        public void update(String event, LaunchContext data) {
            // Skips the loading-screen update once the activity is finishing.
            if (isFinishing()) {
                return;
            }

            errorMessage = data.errorMessage;
            appInfo = data.appInfoModel;
            //更新app加载页状态
            IWMLAppLoadService loadService = WMLServiceManager.getService(IWMLAppLoadService.class);
            loadService.updateAppLoading(WMLActivity.this, WMLActivity.this);
        }

        @Override
        public void afterJob(LaunchContext data) {
            Logger.log("WMLActivity package afterjob ");
        }
    };

    public LauncherJobListener configListener = new LauncherJobListener() {
        @Override
        public void update(String event, LaunchContext data) {
            // Reacts only to AppConfigCreateFinish and ignores other events. It stores the app
            // info, manifest and file loader that the router and preloadFirstPageData depend on.
            // During a restore, it also starts resolving the first page in the background.
            if (TextUtils.equals(event, "AppConfigCreateFinish")) {
                appInfo = data.appInfoModel;
                manifest = data.manifest;
                fileLoader = data.fileLoader;
                pageReady = true;
                if (restoring) {
                    preloadFirstPageData();
                }
            }
        }

        @Override
        public void afterJob(LaunchContext data) {
            Logger.log("WMLActivity config afterjob ");
            // Router work is posted to the main looper. The runnable checks again for finishing or
            // destroyed, because the activity may close between posting and running.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }

                    // An app type the bridge manager cannot run is logged and reported, and a
                    // toast is shown before finish() is called.
                    if (data.appConfigModel != null && !BridgeManager.getInstance().isSupported(data.appConfigModel.appType)) {
                        String reason = "Current WMLBridgeManager can't run " + appId + " type : " + data.appConfigModel.appType;
                        Log.e(TAG, reason);
                        Toast.makeText(WMLActivity.this, "启动异常，可能是小程序运行类型出现问题(" + appId + ")", Toast.LENGTH_SHORT).show();
                        finish();
                        LogReporter.Dispatcher.log(WMLActivity.this.getContextId(), "runtime", "WML_BRIDGE_MANAGER", LogStatus.ERROR, "JSC_CANT_RUN_ERROR", reason, "启动异常，可能是小程序运行类型出现问题(" + appId + ")");
                    }
                    // A normal launch always builds a new router and opens the start path with its
                    // query. A restore does so only if no router exists yet, because onCreate may
                    // already have built one when pageReady was set.
                    if (!restoring) {
                        router = new FragmentRouter(WMLActivity.this, manifest, appInfo);
                        router.openPage(appCode.startPath, appCode.query);
                    } else if ((null == router)) {
                        router = new FragmentRouter(WMLActivity.this, manifest, appInfo);
                        router.openPage(appCode.startPath, appCode.query);
                    }
                }
            });
        }
    };

    public LauncherJobListener runtimeListener = new LauncherJobListener() {
        @Override
        public void update(String event, LaunchContext data) {
            // Handles only AppInstanceCreateFinish; other events are ignored.
            if (TextUtils.equals(event, "AppInstanceCreateFinish")) {
                runtimeInstance = data.appInstance;
                // Licensing applies only when the launch context carries a non-empty appKey and
                // the activity's current appInfo has licenseEnable set.
                boolean needAuth = (data.appInfoModel != null && data.appInfoModel.appInfo != null && !TextUtils.isEmpty(data.appInfoModel.appInfo.appKey) && getAppInfo().appInfo.licenseEnable);
                Log.d(TAG, "update: needAuth " + needAuth);

                // Stays null when auth is not needed or no auth service is registered; in that
                // case every non-internal call passes.
                WMLAPIValidateProcessor validator = null;
                if (needAuth) {
                    final IWMLAuthService service = WMLServiceManager.getService(IWMLAuthService.class);
                    if (null != service) {
                        service.onLicenseLaunch(data.appInfoModel.appInfo.appKey, data.appInfoModel.licenses);
                        validator = service.getValidator();
                    }
                }

                final WMLAPIValidateProcessor finalValidator = validator;
                final boolean finalNeedAuth = needAuth;
                runtimeInstance.registerValidateProcessor(new WMLAPIValidateProcessor() {
                    @Override
                    public ValidateResult onValidate(Context context, String appKey, String module, String method, String param, String options) {
                        String api = module + "." + method;
                        Log.d("APICall", "api:" + api + " call");
                        ValidateResult validateResult = new ValidateResult();
                        validateResult.success = true;

                        if (InternalApiFilter.isInternalApi(module)) {
                            return validateResult;
                        }

                        if (finalNeedAuth && null != finalValidator) {
                            Log.d("APICall", "api:" + api + " call,将执行鉴权");
                            validateResult = finalValidator.onValidate(context, data.appInfoModel.appInfo.appKey, module, method, param, options);
                        }

                        if (validateResult.success && !"userTrack".equals(module)) {
                            JSONObject log = new JSONObject();
                            log.put("name", (module + "." + method));
                            log.put("message", "开始执行调用");
                            LogReporter.Dispatcher.log(WMLActivity.this.getContextId(), "api", "COMMON_API", LogStatus.NORMAL, log);
                        }
                        return validateResult;
                    }
                });

                // bindInstance runs while contextId still holds the trace id, so the old key is
                // linked to the instance id before contextId switches over.
                runtimeInstance = data.appInstance;
                LogReporter.bindInstance(getContextId(), runtimeInstance.getInstanceId());
                contextId = runtimeInstance.getInstanceId();
            }
        }

        @Override
        public void afterJob(LaunchContext data) {
            Logger.log("WMLActivity runtime afterjob ");
        }
    };

    /**
     * Listener for the AppJs job, the last stage that marks the app as launched.
     */
    public LauncherJobListener appJsListener = new LauncherJobListener() {
        @Override
        public void update(String event, LaunchContext data) {
            if (TextUtils.equals(event, "AppJSCreateFinish")) {
                // If the user closed the page during launch, a FAIL_CANCELED result is reported
                // and the listener stops without touching any state.
                if (isFinishing() || isDestroyed()) {
                    EventTracker.PageReporter.reportLaunch(WMLActivity.this, WMLActivity.this, bridgeManager, data.storage, "FAIL_CANCELED", "");
                    EventTracker.EventReporter.reportEvent(WMLActivity.this, "FAIL_CANCELED", "");
                    LogReporter.Dispatcher.log(WMLActivity.this.getContextId(), "launch", "USER_CANCELED", LogStatus.ERROR, "FAIL_CANCELED", "用户关闭页面", null);
                    return;
                }
                appJsJobFinished = true;

                LogReporter.Dispatcher.logStatus(WMLActivity.this.getContextId(), "launch", "APP_JS", LogStatus.SUCCESS, null);
                // Starts a cache preload for this app id; it is skipped when the id is empty.
                if (!TextUtils.isEmpty(getAppId())) {
                    CacheManager.getInstance().preload(getApplicationContext(), getAppId());
                }
                appInfo = data.appInfoModel;
                runtimeInstance = data.appInstance;
                // The runtime and the cache manager each get a FetchListener built on the file
                // loader stored by the AppConfig step.
                runtimeInstance.setFetchListener(new FetchListener(WMLActivity.this, fileLoader));
                if (CacheManager.getInstance() != null) {
                    CacheManager.getInstance().setFetchListener(new FetchListener(WMLActivity.this, fileLoader));
                }

                // The loading screen is hidden here unless the launch context says the launcher
                // manages loading itself.
                if (!data.useLauncherLoading) {
                    hideProgress();
                }

                //add app launch track data
                trackAppLaunched(appId);
                //上报启动信息
                EventTracker.PageReporter.reportLaunch(WMLActivity.this, WMLActivity.this, bridgeManager, data.storage, "SUCCESS", null);
                WMLLogUtils.PackageLogHelper.logLauncherSuccess(appId);

                // Debug builds only. Any receivers from an earlier finish are unregistered first,
                // so a repeated AppJs finish, such as after restartApp, does not leave duplicates.
                // Three receivers are then registered on their local broadcast actions.
                if (WindmillUtils.isDebug() && runtimeInstance != null) {
                    if (reloadReceiver != null) {
                        LocalBroadcastManager.getInstance(WMLActivity.this).unregisterReceiver(reloadReceiver);
                    }
                    if (remoteDebugReceiver != null) {
                        LocalBroadcastManager.getInstance(WMLActivity.this).unregisterReceiver(remoteDebugReceiver);
                    }
                    if (wxRemoteDebugReceiver != null) {
                        LocalBroadcastManager.getInstance(WMLActivity.this).unregisterReceiver(wxRemoteDebugReceiver);
                    }
                    reloadReceiver = new ReloadReceiver(runtimeInstance.getInstanceId(), appCode.orgUrl, WMLActivity.this);
                    remoteDebugReceiver = new RemoteDebugReceiver(runtimeInstance.getInstanceId(), appCode.orgUrl, WMLActivity.this);
                    wxRemoteDebugReceiver = new WXRemoteDebugReceiver(WMLActivity.this);
                    LocalBroadcastManager.getInstance(WMLActivity.this).registerReceiver(reloadReceiver, new IntentFilter("debug_windmill_reload"));
                    LocalBroadcastManager.getInstance(WMLActivity.this).registerReceiver(remoteDebugReceiver, new IntentFilter("remote_debug_windmill"));
                    LocalBroadcastManager.getInstance(WMLActivity.this).registerReceiver(wxRemoteDebugReceiver, new IntentFilter("debug_windmill_wxrender_reload"));
                }
                appValid = true;
            }
        }

        @Override
        public void afterJob(LaunchContext data) {
            Logger.log("WMLActivity appjs afterjob ");
        }
    };

    @Override
    public boolean isRecentlyInit() {
        return recentlyInit;
    }

    @Override
    public void setRecentlyInit(boolean needStartApp) {
        this.recentlyInit = needStartApp;
    }

    @Override
    public Object getLocalStorage(String name) {
        // Returns null both when the map was never created and when the name is absent.
        if (localStorage == null) {
            return null;
        }
        return localStorage.get(name);
    }

    @Override
    public void putLocalStorage(String name, Object value) {
        // The map is created lazily, and putting an existing name replaces its value.
        if (localStorage == null) {
            localStorage = new HashMap<>();
        }
        localStorage.put(name, value);
    }

    @Override
    public Object getMemoryStorage(String name) {
        if (memoryStorage == null) {
            return null;
        }
        return memoryStorage.get(name);
    }

    @Override
    public void putMemoryStorage(String name, Object value) {
        // Same lazy creation and replace-on-duplicate rule as localStorage.
        if (memoryStorage == null) {
            memoryStorage = new HashMap<>();
        }
        memoryStorage.put(name, value);
    }

    @Override
    public String getContextId() {
        // Before the runtime instance exists this is the trace id; after that it is the instance
        // id.
        return contextId;
    }

    @Override
    public String getFirstPageCode() {
        return firstPageCode;
    }

    @Override
    public String getTraceId() {
        return traceId;
    }

    @Override
    public String getBundleUrl(String bundleName) {
        // Same as buildBundleUrl without the prefetch query.
        return buildBundleUrl(bundleName, false);
    }

    @Override
    public String buildBundleUrl(String bundleName, boolean addQuery) {
        // Joins a fixed base, the app id and the bundle name; a null appId becomes the text null
        // in the URL.
        String url = "https://bundles.example/" + this.appId + "/" + bundleName;
        // With addQuery true and a prefetch URL of x?k=1, the encoded query k=1 is appended to the
        // bundle URL through appendQuery. With either condition false, the plain URL is returned.
        if (dataPrefetchUrl != null && addQuery) {
            Uri pUri = Uri.parse(dataPrefetchUrl);
            String pQuery = pUri.getEncodedQuery();
            url = WindmillUtils.appendQuery(url, pQuery);
        }
        return url;
    }

    @Override
    public void addShareInfo(String key, ShareInfoModel model) {
        // The map is created lazily, and a repeated key replaces the earlier model.
        if (shareInfos == null) {
            shareInfos = new HashMap<>();
        }
        shareInfos.put(key, model);
    }

    @Override
    public ShareInfoModel findShareInfo(String shareKey) {
        if (shareInfos == null) {
            return null;
        }
        return shareInfos.get(shareKey);
    }

    @Override
    public ShareInfoModel getShareInfo(String s) {
        // Alias of findShareInfo under the other context interface.
        return findShareInfo(s);
    }

    @Override
    public boolean isDestroyed() {
        // The version check short-circuits, so super.isDestroyed is never called below API 17, and
        // this reports false there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && super.isDestroyed();
    }

    @Override
    public boolean isAppJsJobFinish() {
        return appJsJobFinished;
    }

    public boolean isAppValid() {
        return appValid;
    }

    @Override
    public void setAppValid(boolean appValid) {
        this.appValid = appValid;
    }

    @Override
    public WMLAppManifest getManifest() {
        return manifest;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * 在后台预加载首页代码
     */
    private void preloadFirstPageData() {
        // Chooses the first page file. With tabs, it takes the tab page whose path matches
        // startPath, or else startPath itself. Without tabs, it takes the homePage URL when
        // startPath is empty or names the home page, or else startPath.
        Runnable startPathRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.log("WMLActivity preLoadFirstPageData ");
                String fileName = null;
                if (manifest != null && manifest.tabPageModel != null && manifest.tabPageModel.tabs != null && (!manifest.tabPageModel.tabs.isEmpty())) {
                    // isPathInTabs returns the tab index or -1. For example, index 1 selects
                    // tabs[1].pageName.
                    int index = manifest.tabPageModel.isPathInTabs(appCode.startPath);
                    if (index > -1) {
                        fileName = manifest.tabPageModel.tabs.get(index).pageName;
                    } else {
                        if (!TextUtils.isEmpty(appCode.startPath)) {
                            fileName = appCode.startPath;
                        }
                    }
                } else {
                    WMLAppManifest.PageModel model = manifest.pageList.get("homePage");

                    if (TextUtils.isEmpty(appCode.startPath) || TextUtils.equals(appCode.startPath, model != null ? model.pageName : null)) {
                        if (model != null) {
                            if (!TextUtils.isEmpty(model.url)) {
                                fileName = model.url;
                            }
                        }
                    } else {
                        fileName = appCode.startPath;
                    }
                }
                // An empty choice leaves firstPageCode null; otherwise the name is resolved
                // through the file loader.
                if (!TextUtils.isEmpty(fileName)) {
                    firstPageCode = getFileLoader().resolvePath(fileName);
                }
            }
        };

        // The resolution runs as a TaskRunner task instead of inline in the listener.
        new TaskRunner.Builder().task(startPathRunnable).build().start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log("WMLActivity onCreate ");
        super.onCreate(savedInstanceState);
        // Set before any launch step, so errors raised from here on are shown instead of deferred.
        created = true;
        EventTracker.init(this);
        EventTracker.start(this);
        EventTracker.PageReporter.init(this);
        ActivityHook.install(this);
        // A restore keeps an existing tracker and timing logger, so timings keep counting from the
        // original launch. A fresh launch always creates both and records the begin time.
        if (restoring) {
            if (bridgeManager == null) {
                bridgeManager = new PerformanceTracker();
            }
            if (timingLogger == null) {
                timingLogger = new TimingLogger(3, "AppLaunch");
                timingLogger.record("all_time-begin", String.valueOf(System.currentTimeMillis()));
            }
        } else {
            bridgeManager = new PerformanceTracker();
            timingLogger = new TimingLogger(3, "AppLaunch");
            timingLogger.record("all_time-begin", String.valueOf(System.currentTimeMillis()));
        }

        Intent intent = getIntent();
        // Without an intent or an initialised environment, the activity finishes at once; the
        // toast appears only in debug builds.
        if (intent == null || !WindmillEnv.isReady()) {
            if (WindmillUtils.isDebug()) {
                Toast.makeText(this, "启动异常，未初始化或参数不正确", Toast.LENGTH_SHORT).show();
            }
            finish();
            return;
        }

        ActivityHelper.setup(this, true);

        // A restored activity may already hold its app code; then only the transitions are
        // reapplied instead of parsing the intent again.
        if (appCode == null) {
            appCode = parseAppCode(intent);
        } else {
            applyTransition(intent, appCode);
        }
        // Parsing failed. The main layout is shown with a manifest-less router and a BAD_APP_CODE
        // load error. The source URL is logged, taken from the orgUrl extra or else from the
        // intent data.
        if (appCode == null) {
            setContentView(R.layout.wml_activity_main);
            router = new FragmentRouter(WMLActivity.this, null, appInfo);
            IWMLAppLoadService.AppLoadError errorInfo = new IWMLAppLoadService.AppLoadError(getResources().getString(R.string.wml_default_error_title), "一定是哪里出了问题，再试试", WMLError.ErrorType.BAD_APP_CODE.errorCode, WMLError.ErrorType.BAD_APP_CODE.errorMsg, null);
            IWMLAppLoadService loadService = WMLServiceManager.getService(IWMLAppLoadService.class);
            loadService.onAppLoadError(WMLActivity.this, WMLActivity.this, errorInfo);

            String srcUrl = intent.getStringExtra("orgUrl");
            if (TextUtils.isEmpty(srcUrl)) {
                srcUrl = intent.getDataString();
            }
            LogReporter.Dispatcher.log(intent.getStringExtra("appCode"), "launch", "APP_CODE", LogStatus.ERROR, WMLError.ErrorType.BAD_APP_CODE.errorCode, WMLError.ErrorType.BAD_APP_CODE.errorMsg, srcUrl);

            appValid = false;
            return;
        }

        // The trace id is derived from the utdId parameter when present, or otherwise generated
        // from the intent data; contextId starts out equal to it.
        String utdid = WindmillEnv.getInstance().getParam("utdId");
        if (!TextUtils.isEmpty(utdid)) {
            this.traceId = WindmillUtils.traceIdFromUtdId(utdid);
        } else {
            this.traceId = WindmillUtils.generateTraceId(intent.getDataString());
        }

        this.contextId = this.traceId;

        this.dataPrefetchUrl = intent.getStringExtra("dataPrefetchUrl");
        LogReporter.bind(this.getContextId(), appCode.getAppId(), this.contextId);
        JSONObject data = new JSONObject();
        data.put("url", appCode.orgUrl);
        data.put("appCodeType", appCode.getStatus());
        // timeOffset is added to the begin log only when the environment provides it.
        String offset = WindmillEnv.getInstance().getParam("timeOffset");
        if (!TextUtils.isEmpty(offset)) {
            data.put("timeOffset", offset);
        }
        LogReporter.Dispatcher.log(this.getContextId(), "begin", "COMMON", LogStatus.NORMAL, data);
        timingLogger.record("wmlId", appCode.getAppId());
        timingLogger.record("appCode", appCode.appCode);
        AppDowngradeConfig downgradeConfig = new AppDowngradeConfig();
        // A navigation downgrade configured for this app id opens that URL, finishes after 500 ms
        // and skips the launch.
        if (downgradeConfig.needNav()) {
            String downGrade = downgradeConfig.findDowngradeUrl(appCode.getAppId());
            if (!TextUtils.isEmpty(downGrade)) {
                LogReporter.Dispatcher.log(this.getContextId(), "launch", "APP_CODE", LogStatus.ERROR, "DOWNGRADE", "app downgrade by config", "downgrade to url: " + downGrade);
                openUrl(downGrade);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);

                appValid = false;
                return;
            }
        }
        // The config may rewrite the app code; a null result keeps the original.
        if (downgradeConfig.needModify()) {
            AppCodeModel modifyResult = downgradeConfig.modifyAppCode(appCode);
            if (null != modifyResult) {
                appCode = modifyResult;
            }
        }
        LogReporter.Dispatcher.log(this.getContextId(), "launch", "APP_CODE", LogStatus.SUCCESS, "程序码解析成功");
        // Read after any rewrite, so appId matches the app code actually launched.
        appId = appCode.getAppId();

        if (WMLMultiProcessUtils.isMultiProcess()) {
            LogReporter.Dispatcher.log(this.getContextId(), "runtime", "WINDMILL_MULTI_PROCESS_START", LogStatus.SUCCESS, "multi process start");
        }

        if (null != bridgeManager) {
            bridgeManager.mark("runtimeReady");
        }

        // Only a fresh launch starts the launcher; a restore relies on the fields and listeners
        // that are already filled.
        if (!restoring) {
            Logger.log("WMLActivity onCreate origin launch ");
            if (timingLogger != null) {
                timingLogger.mark("appCodeComplete");
            }

            // Registers the jobs Package, AppConfig, Runtime, PluginJs and AppJs, with listeners
            // on all of them except PluginJs. restartApp builds the same set.
            appLauncher = new AppLauncher.Builder(this, this)
                    .addJob("Package", PackageJob.class)
                    .addJob("AppConfig", AppConfigJob.class)
                    .addJob("Runtime", AppInstanceJob.class)
                    .addJob("PluginJs", PluginJsJob.class)
                    .addJob("AppJs", AppJsJob.class)
                    .addJobListener("Package", jobListener)
                    .addJobListener("AppConfig", configListener)
                    .addJobListener("Runtime", runtimeListener)
                    .addJobListener("AppJs", appJsListener)
                    .setErrorListener(errorListener)
                    .build();

            appLauncher.start(appCode, bridgeManager, timingLogger, launchJob);
        }

        // The layout and loading screen are set up after the launcher has been started.
        setContentView(R.layout.wml_activity_main);
        LogReporter.Dispatcher.log(this.getContextId(), "launch", "ROOT_VIEW", LogStatus.SUCCESS, "根视图添加成功");
        IWMLAppLoadService loadService = WMLServiceManager.getService(IWMLAppLoadService.class);
        loadService.showAppLoading(this, this);
        appName = appCode.getAppName();

        // During a restore whose config already arrived, the page is opened here, because
        // configListener created no router for it.
        if (restoring && pageReady) {
            Logger.log("WMLActivity onCreate installFragment ");
            router = new FragmentRouter(WMLActivity.this, manifest, appInfo);
            router.openPage(appCode.startPath, appCode.query);
        }
        //恢复时若之前启动出错，重新走错误处理
        if (restoring && (launchError != null || appConfig != null || errorJob != null)) {
            // This runs only after created was set, so errorListener shows the error instead of
            // stashing it again.
            errorListener.onError(launchError, errorJob, appConfig);
        }

    }

    public AppCodeModel parseAppCode(Intent launchIntent) {
        // The parser may return null; applyTransition tolerates that, and onCreate handles it.
        AppCodeModel code = AppCodeParser.parse(launchIntent);
        applyTransition(launchIntent, code);
        return code;
    }

    private void applyTransition(Intent launchIntent, AppCodeModel code) {
        //特殊页面需要进行一套动画进入，一套动画退出，所以在这里需要配置进场与退场动画
        if (null != code && FrameType.isPriFrame(code.getFrameTempType())) {
            transitionAnim = new Pair<Integer, Integer>(R.anim.wml_pri_enter_up_in, R.anim.wml_pri_exit_down_out);
            WMLActivity.this.overridePendingTransition(transitionAnim.first, R.anim.wml_pri_enter_scale);
        }
        if (null != launchIntent && launchIntent.getBooleanExtra("_wml_push_in", false)) {
            transitionAnim = new Pair<Integer, Integer>(R.anim.wml_push_left_in, R.anim.wml_push_right_out);
            WMLActivity.this.overridePendingTransition(transitionAnim.first, R.anim.wml_pri_enter_scale);
        }
    }

    @Override
    public FileLoader getFileLoader() {
        return fileLoader;
    }

    @Override
    public TimingLogger getTimingLogger() {
        return timingLogger;
    }

    @Override
    public AppInstance getRuntimeInstance() {
        return runtimeInstance;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a WMLFragment receives the raw event, and its handling does not stop normal
        // dispatch.
        if (router != null && router.getCurrentFragment() != null) {
            Fragment current = router.getCurrentFragment();
            if (current instanceof WMLFragment) {
                ((WMLFragment) current).dispatchMotionEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays wml_pri_exit_scale, then the exit animation chosen at launch.
        if (transitionAnim != null) {
            overridePendingTransition(R.anim.wml_pri_exit_scale, transitionAnim.second);
        }
        // The runtime is terminated 2 s after finish() instead of at once; the runnable checks the
        // field again because it may have been cleared by then.
        if (runtimeInstance != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (runtimeInstance != null) {
                        runtimeInstance.terminate();
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != runtimeInstance) {
            runtimeInstance.getActivityLifecycleProxy().onActivityStart();
        }
        // appHidden is set only by onStop, so onAppShow fires when the activity returns from the
        // background, not on the first start.
        if (null != runtimeInstance && appHidden) {
            appHidden = false;
            runtimeInstance.getAppLifecycleProxy().onAppShow(buildLaunchParams());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        WindmillEnv.getInstance().notifyResume(this);
        // Records the start of the visible period that onPause measures.
        resumeTime = SystemClock.elapsedRealtime();
        if (null != runtimeInstance) {
            runtimeInstance.getActivityLifecycleProxy().onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.pause(this);

        if (null != runtimeInstance) {
            runtimeInstance.getActivityLifecycleProxy().onActivityPause();
        }
        // For example, a resume at 10,000 ms and a pause at 12,500 ms report 2,500 ms. Resetting
        // to 0 stops a second pause from reporting again.
        if (resumeTime > 0) {
            EventTracker.PageReporter.reportDuration(this, SystemClock.elapsedRealtime() - resumeTime);
        }
        resumeTime = 0;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != runtimeInstance) {
            runtimeInstance.getActivityLifecycleProxy().onActivityStop();
        }
        // The app is reported hidden with the current launch params, and the flag is set for
        // onStart.
        if (null != runtimeInstance) {
            runtimeInstance.getAppLifecycleProxy().onAppHide(buildLaunchParams());
            appHidden = true;
        }
    }

    @Override
    public void onDestroy() {
        // Exceptions from super.onDestroy are logged, so the cleanup below still runs.
        try {
            super.onDestroy();
        } catch (Exception e) {
            Log.e("WMLActivity", "try to fix no view crash", e);
        }
        if (null != appLauncher) {
            appLauncher.destroy();
        }
        if (null != runtimeInstance) {
            runtimeInstance.getActivityLifecycleProxy().onActivityDestroy();
        }
        // closeApp receives the last launch error message, which is null if the launch had no
        // error.
        IWMLAppService service = WMLServiceManager.getService(IWMLAppService.class);
        if (service != null && appCode != null) {
            service.closeApp(appCode.getAppId(), errorMessage);
        }
        if (null != runtimeInstance) {
            runtimeInstance.terminate();
        }
        // Deletes the cache's tmp directory.
        if (CacheManager.getInstance() != null) {
            CacheManager.getInstance().deleteDir("tmp");
        }
        destroyed = true;
        if (reloadReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadReceiver);
        }
        if (remoteDebugReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(remoteDebugReceiver);
        }
        if (wxRemoteDebugReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wxRemoteDebugReceiver);
        }

        // Releases the log binding under the current context id, which is the instance id if the
        // runtime was created.
        LogReporter.release(this.getContextId());

        // Asks PreRenderer to pre-build with the current build session; any failure is only
        // logged.
        try {
            PreRenderer preRenderer = PreRenderer.getInstance();
            preRenderer.preBuildRender(WindmillEnv.getInstance().getBuildSession());
        } catch (Exception e) {
            Log.e("WMLActivity", "onDestroy preBuildRender", e);
        }

        // Log upload happens only when the app info asks for it and an upload service is
        // registered.
        if (null != appInfo && appInfo.needUploadLog()) {
            try {
                IWMLUploadLogService logService = WMLServiceManager.getService(IWMLUploadLogService.class);
                if (null != logService) {
                    logService.uploadLogFile(getApplicationContext(), null);
                }
            } catch (Exception e) {
                Log.e("WMLActivity", "uploadLogFile exception", e);
            }
        }
    }

    @Override
    public void setActionSheet(Map<String, Object> actionSheet) {
        this.actionSheet = actionSheet;
    }

    @Override
    public PerformanceTracker addPerLog(String name) {
        // Marks the name only when a tracker exists, and returns the tracker, which may be null.
        if (null != this.bridgeManager) {
            this.bridgeManager.mark(name);
        }
        return this.bridgeManager;
    }

    @Override
    public void sendGlobalEvent(GlobalEvent event) {
        if (getRuntimeInstance() != null) {
            getRuntimeInstance().sendGlobalEvent(event);
        }
    }

    @Override
    public long getAppPerfInitTime() {
        return bridgeManager.elapsedTime();
    }

    @Override
    public AppCodeModel getAppCode() {
        // Never returns null: with no app code yet, callers get an empty model.
        if (null == appCode) {
            return new AppCodeModel();
        }
        return appCode;
    }

    @Override
    public AppInfoModel getAppInfo() {
        return appInfo;
    }

    @Override
    public void setDrawerInfo(Map<String, Object> drawerInfo) {
        this.drawerInfo = drawerInfo;
    }

    @Override
    public void setNavigationBarMenu(Map<String, Object> option) {
        this.navigationBarMenu = option;
    }

    @Override
    public int getBackStackCount() {
        return router.getBackStackSize();
    }

    @Override
    public INavBarBridge getCurrentNavBar() {
        // Returns null when there is no router or the current fragment is not a WMLBaseFragment.
        if (router != null) {
            Fragment fragment = router.getCurrentFragment();
            if (fragment instanceof WMLBaseFragment) {
                return ((WMLBaseFragment) fragment).getNavBar();
            }
        }
        return null;
    }

    @Override
    public void updatePageName(String pageName) {
        // The name is forwarded only to a current fragment that implements IBasicContext;
        // otherwise nothing happens.
        if (getRouter() != null && getRouter().getCurrentFragment() instanceof IBasicContext) {
            ((IBasicContext) getRouter().getCurrentFragment()).updatePageName(pageName);
        }
    }

    @Override
    public String getPageName() {
        // Page_MiniApp is returned whenever the current fragment cannot report its own name.
        if (getRouter() != null && getRouter().getCurrentFragment() instanceof IBasicContext) {
            return ((IBasicContext) getRouter().getCurrentFragment()).getPageName();
        }
        return "Page_MiniApp";
    }

    @Override
    public void hideProgress() {
        IWMLAppLoadService loadService = WMLServiceManager.getService(IWMLAppLoadService.class);
        loadService.hideAppLoading(this);
    }

    @Override
    public void onRenderSuccess() {
        IWMLAppLoadService loadService = WMLServiceManager.getService(IWMLAppLoadService.class);
        loadService.onRenderSuccess(this);
    }

    private JSONObject buildLaunchParams() {
        JSONObject params = new JSONObject();

        // Query, path and URL come from the app code, and schemeData from the app info; each is
        // added only when non-empty.
        if (getAppCode() != null && !TextUtils.isEmpty(getAppCode().query)) {
            params.put("query", getAppCode().query);
        }

        if (getAppCode() != null && !TextUtils.isEmpty(getAppCode().startPath)) {
            params.put("path", getAppCode().startPath);
        }

        if (getAppCode() != null && !TextUtils.isEmpty(getAppCode().orgUrl)) {
            params.put("url", getAppCode().orgUrl);
        }

        if (getAppInfo() != null && getAppInfo().appInfo != null && !TextUtils.isEmpty(getAppInfo().appInfo.schemaData)) {
            params.put("schemeData", getAppInfo().appInfo.schemaData);
        }

        Serializable extraData = null;
        // The intent extra is read first and the field from onActivityResult overrides it, but
        // only when the intent carries extras at all. For example, a field value with an
        // extras-free intent is left out.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("_wml_extra_data")) {
                extraData = bundle.getSerializable("_wml_extra_data");
            }

            if (this.extraData != null) {
                extraData = this.extraData;
            }
        }
        if (extraData != null) {
            params.put("extraData", extraData);
        }

        return params;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != runtimeInstance) {
            runtimeInstance.getActivityLifecycleProxy().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 12131 stores the returned extra data, which
        // buildLaunchParams sends on the next onAppShow.
        if (requestCode == 12131 && resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                extraData = bundle.getSerializable("_wml_extra_data");
            }
        }

        // The result goes to the current fragment and then to the runtime lifecycle proxy.
        if (router != null && router.getCurrentFragment() != null) {
            Fragment fragment = router.getCurrentFragment();
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        if (null != runtimeInstance) {
            runtimeInstance.getActivityLifecycleProxy().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (null != router) {
            Fragment fragment = router.getCurrentFragment();

            // A fragment with its own back handling returns true from onBack when it consumed the
            // press; otherwise the router pops a page. Without a router, the system default
            // applies.
            if (fragment instanceof IBackSelfFragment) {
                // 如果fragment已经自定义了back，则不进行默认的back处理
                if (!((IBackSelfFragment) fragment).onBack()) {
                    router.pop();
                }
            } else {
                router.pop();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 重新创建启动器并重新启动小程序
     */
    public void restartApp() {
        // A restart needs a router; without one the activity just finishes. The router is reset
        // and the old runtime terminated before a new launcher starts with a new tracker and
        // timing logger that are not stored in the fields.
        if (getRouter() != null && getAppCode() != null) {
            getRouter().reset();
            if (runtimeInstance != null) {
                runtimeInstance.terminate();
            }
            appLauncher = new AppLauncher.Builder(this, this)
                    .addJob("Package", PackageJob.class)
                    .addJob("AppConfig", AppConfigJob.class)
                    .addJob("Runtime", AppInstanceJob.class)
                    .addJob("PluginJs", PluginJsJob.class)
                    .addJob("AppJs", AppJsJob.class)
                    .addJobListener("Package", jobListener)
                    .addJobListener("AppConfig", configListener)
                    .addJobListener("Runtime", runtimeListener)
                    .addJobListener("AppJs", appJsListener)
                    .setErrorListener(errorListener)
                    .build();
            appLauncher.start(appCode, new PerformanceTracker(), new TimingLogger(3, "AppLaunch"), launchJob);
        } else {
            finish();
        }
    }

    private void trackAppLaunched(String launchedAppId) {
        // Reports the launch only when a user-track service is registered.
        IWMLUserTrackService trackService = WMLServiceManager.getService(IWMLUserTrackService.class);
        if (trackService != null) {
            trackService.onAppLaunched(launchedAppId);
        }
    }

    public boolean canHandleUrl(String url) {
        // Accepts every URL.
        return true;
    }

    public boolean openUrl(String s) {
        // Returns false when no router service is registered, so the caller can tell the URL was
        // not opened.
        final IWMLRouterService routerService = WMLServiceManager.getService(IWMLRouterService.class);
        if (null != routerService) {
            routerService.openURL(this, s);
            return true;
        }
        return false;
    }

    public void onBitmapReceived(String src, Bitmap bitmap) {
    }

    public void refresh() {
    }

    @Override
    public FragmentRouter getRouter() {
        return router;
    }

    @Override
    public Map<String, Object> getDrawerInfo() {
        return drawerInfo;
    }

    @Override
    public Map<String, Object> getActionSheet() {
        return actionSheet;
    }

    @Override
    public Map<String, Object> getNavigationBarMenu() {
        return navigationBarMenu;
    }

    @Override
    public AppLauncher getAppLauncher() {
        return appLauncher;
    }

    @Override
    public String getDataPrefetchUrl() {
        return dataPrefetchUrl;
    }
}
