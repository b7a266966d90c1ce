/*
 * Each runtime registers itself with the instance registry when built, and talks to its worker
 * only through JSON messages of the form {type, data}, all posted by toWorker. Scripts go to the
 * worker in the order callers load them. Page renderers are kept by page id from createPage until
 * closePage. Lifecycle callbacks arrive through the two proxy objects. Bridge calls from the
 * worker come in through dispatchInvokeBridge, and their answers go back as bridgeResult messages.
 * The one abstract method, getInvokeManager, is looked up again on each bridge call and on each
 * screen callback that needs it.
 */
package internal.wml.core.rt.instance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bridge.WMLAPIValidateProcessor;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.app.IDummyInstance;
import com.taobao.windmill.rt.module.AppBridgeInvokerManager;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.util.PerformanceAnalysis;
import com.taobao.windmill.rt.worker.AppWorker;

import bridge.WorkerMessage;
import common.wml.kernel.app.AppManager;
import common.wml.kernel.runtime.registry.AppInstanceRegistry;
import common.wml.kernel.runtime.worker.WorkerRuntime;
import event.EventMessage;
import lib.windmill.core.bridge.PerformanceTracker;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The runtime of one running mini app: its worker (the app's scripts and the messages sent to it),
 * its pages' renderers by page id, the bridges its worker calls, and the app and screen lifecycle,
 * which it passes on to the worker as events.
 */
public abstract class AppInstanceImpl implements AppInstance {
    /** The kind of container each runtime renders in (2 = web), by instance id. */
    public static final Map<String, Integer> containerTypes = new ConcurrentHashMap<>();

    /**
     * A fresh random id for every runtime object, so two runtimes of the same app never share one.
     */
    public final String instanceId = "wml_" + UUID.randomUUID();
    public final Context context;
    public final WeakReference<PerformanceTracker> performanceCallback;
    /**
     * Copied into the params of every bridge call's context in dispatchInvokeBridge, so values put
     * here reach each bridge the worker calls.
     */
    public final Map<String, Object> params = java.util.Collections.synchronizedMap(new java.util.HashMap<String, Object>());
    /**
     * Page id to renderer: filled by createPage, emptied one entry at a time by closePage, and
     * walked by sendGlobalEvent.
     */
    public final Map<String, AppRenderer> renderers = new ConcurrentHashMap<>();
    /**
     * Created with the runtime; every script, message and state listener of this class goes to
     * this one worker.
     */
    public final WorkerRuntime worker = new WorkerRuntime();
    public PerformanceAnalysis pagePerformance;
    public WMLAPIValidateProcessor validateProcessor;
    public WMLFetchListener fetchListener;
    public String currentAppId;

    protected AppInstanceImpl(Context context, WeakReference<PerformanceTracker> performanceCallback) {
        this.context = context;
        this.performanceCallback = performanceCallback;
        // The registry receives the object here, after this class's field initializers but before
        // any subclass field initializer or constructor body has run.
        AppInstanceRegistry.getInstance().register(this);
    }

    public abstract AppBridgeInvokerManager getInvokeManager();

    public Map<String, AppRenderer> getRenderers() {
        return renderers;
    }

    public void hidePage(String pageId) {
    }

    private void toWorker(String type, Object payload) {
        // Every worker message has this shape, {"type": type, "data": payload}; the payload is
        // whatever the caller passes, whether a string, a map or null.
        JSONObject message = new JSONObject();
        message.put("type", type);
        message.put("data", payload);
        worker.postMessage(message);
    }

    @Override
    public void sendEvent(String type, EventMessage event) {
        // Example: sendEvent("page1", e) posts {type:"event", data:{event: e.getEventName(),
        // params: e.getParams(), target:"page1"}}.
        JSONObject data = new JSONObject();
        data.put("event", event.getEventName());
        data.put("params", event.getParams());
        data.put("target", type);
        toWorker("event", data);
    }

    @Override
    public void sendGlobalEvent(EventMessage event) {
        // The worker gets the event with an empty target. Each open renderer then gets its own
        // JSON text {"event":name,"params":...}, with the params serialized by fastjson and the
        // name inserted as it stands.
        sendEvent("", event);
        String text = JSON.toJSONString(event.getParams());
        for (AppRenderer renderer : renderers.values()) {
            renderer.onMessage("{\"event\":\"" + event.getEventName() + "\",\"params\":" + text + "}");
        }
    }

    @Override
    public IDummyInstance getDummySDKInstance() {
        return null;
    }

    @Override
    public void setPageActive(String id, boolean isActive) {
        // The worker learns of focus changes as pageActive or pageInactive messages whose data is
        // just the page id.
        toWorker(isActive ? "pageActive" : "pageInactive", id);
    }

    /** The modules the registry holds become known to the worker. */
    @Override
    public void registerAvailableModules() {
        toWorker("registerModules", WMLModuleManager.moduleMethods);
    }

    @Override
    public void registerExtraModulesMapping() {
        // Sends WMLModuleManager.apiScopes as it stands at the time of the call; later changes to
        // it are not sent again.
        toWorker("registerModulesMapping", WMLModuleManager.apiScopes);
    }

    @Override
    public void startApplication(String appId, String appScript, LaunchCallback callback) {
        // The app id is recorded and the runtime added to the app manager before the script is
        // checked. An empty script therefore still leaves this runtime listed under the app id
        // while the callback reports APP_JS_EMPTY.
        currentAppId = appId;
        AppManager.getInstance().addInstance(appId, this);
        if (TextUtils.isEmpty(appScript)) {
            callback.onFailed("APP_JS_EMPTY", "app script is empty");
            return;
        }
        // The script is loaded under the name "app.js", and onCompleted follows loadScript
        // directly, with nothing awaited from the worker.
        worker.loadScript("app.js", appScript);
        callback.onCompleted();
    }

    @Override
    public void startPluginContext(String pluginId, String pluginScript, String pageUrl, LaunchCallback callback) {
        if (TextUtils.isEmpty(pluginScript)) {
            callback.onFailed("PLUGIN_JS_EMPTY", "plugin script of " + pluginId + " is empty");
            return;
        }
        // The plugin script is named by the page URL, not by the plugin id.
        worker.loadScript(pageUrl, pluginScript);
        callback.onCompleted();
    }

    @Override
    public void initModuleApi(String script, String name) {
        // This and the next two init methods each load the script under the name the caller gives;
        // they differ only in what the caller passes.
        worker.loadScript(name, script);
    }

    @Override
    public void initDSLWorker(String script, String name) {
        worker.loadScript(name, script);
    }

    @Override
    public void initCommonWorker(String script, String name) {
        worker.loadScript(name, script);
    }

    @Override
    public void createPage(WMLPageObject pageObject, AppRenderer renderer) {
        // The renderer is stored under its page id before createPage is posted. A repeated id
        // replaces the earlier renderer in the map without destroying it.
        renderers.put(renderer.getPageId(), renderer);
        JSONObject page = new JSONObject();
        page.put("pageId", renderer.getPageId());
        page.put("pageName", pageObject.pageName);
        page.put("url", pageObject.url);
        toWorker("createPage", page);
    }

    @Override
    public void closePage(String pageId) {
        // Removed before it is destroyed, so lookups from then on no longer find it. The worker is
        // told about the close even when no renderer was stored for the id.
        AppRenderer renderer = renderers.remove(pageId);
        if (renderer != null) {
            renderer.destroy();
        }
        toWorker("closePage", pageId);
    }

    @Override
    public String getCurrentAppId() {
        return currentAppId;
    }

    @Override
    public void setWorkerStateListener(AppWorker.WorkerStateListener listener) {
        worker.setStateListener(listener);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public AppRenderer getPageRenderer(String id) {
        // A null id returns null before the lookup, because ConcurrentHashMap rejects null keys.
        return id == null ? null : renderers.get(id);
    }

    /**
     * App events are posted with their params as the data, while page events wrap them as {pageId,
     * params} through the page helper below.
     */
    private final AppLifecycleProxy appLifecycleProxy = new AppLifecycleProxy() {
        @Override
        public void onAppLaunch(Object params) {
            toWorker("onAppLaunch", params);
        }

        @Override
        public void onAppShow(Object params) {
            toWorker("onAppShow", params);
        }

        @Override
        public void onAppHide(Object params) {
            toWorker("onAppHide", params);
        }

        @Override
        public void onAppPageNotFound(Object params) {
            toWorker("onAppPageNotFound", params);
        }

        @Override
        public void onAppError(Object params) {
            toWorker("onAppError", params);
        }

        private JSONObject page(String pageId, Object params) {
            JSONObject data = new JSONObject();
            data.put("pageId", pageId);
            data.put("params", params);
            return data;
        }

        @Override
        public void onPageShow(String pageId, Object params) {
            toWorker("onPageShow", page(pageId, params));
        }

        @Override
        public void onPageHide(String pageId, Object params) {
            toWorker("onPageHide", page(pageId, params));
        }

        @Override
        public void onPageLoad(String pageId, Object params) {
            toWorker("onPageLoad", page(pageId, params));
        }

        @Override
        public void onPageReady(String pageId, Object params) {
            toWorker("onPageReady", page(pageId, params));
        }

        @Override
        public void onPageUnload(String pageId, Object params) {
            toWorker("onPageUnload", page(pageId, params));
        }

        @Override
        public void onPagePullDownRefresh(String pageId, Object params) {
            toWorker("onPagePullDownRefresh", page(pageId, params));
        }
    };

    /**
     * Only destroy, activity results and permission results act; the create-to-stop callbacks post
     * nothing to the worker.
     */
    private final ActivityLifecycleProxy activityLifecycleProxy = new ActivityLifecycleProxy() {
        @Override
        public void onActivityCreate() {
        }

        @Override
        public void onActivityStart() {
        }

        @Override
        public void onActivityResume() {
        }

        @Override
        public void onActivityPause() {
        }

        @Override
        public void onActivityStop() {
        }

        @Override
        public void onActivityDestroy() {
            // The invoker manager is looked up on each call and may be null, in which case nothing
            // is forwarded.
            AppBridgeInvokerManager manager = getInvokeManager();
            if (manager != null) {
                manager.onDestroy();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            AppBridgeInvokerManager manager = getInvokeManager();
            if (manager != null) {
                manager.onActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // the bridges and embed views that asked wait for this local broadcast
            Intent intent = new Intent("actionRequestPermissionsResult");
            intent.putExtra("requestCode", requestCode);
            intent.putExtra("permissions", permissions);
            intent.putExtra("grantResults", grantResults);
            // Sent through the local broadcast manager of this runtime's context, so only
            // receivers registered in this process get it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    };

    @Override
    public AppLifecycleProxy getAppLifecycleProxy() {
        return appLifecycleProxy;
    }

    @Override
    public ActivityLifecycleProxy getActivityLifecycleProxy() {
        return activityLifecycleProxy;
    }

    @Override
    public void registerValidateProcessor(WMLAPIValidateProcessor processor) {
        validateProcessor = processor;
    }

    @Override
    public WMLAPIValidateProcessor getValidateProcessor() {
        return validateProcessor;
    }

    @Override
    public void commitBridgeInvokeUT(String apiName, String phase, Status status, String failedCode) {
        if (pagePerformance != null) {
            // A null status is recorded with a null status text; with no recorder registered,
            // nothing is committed.
            pagePerformance.commitBridgeInvoke(apiName, phase, status == null ? null : status.statusText(), failedCode);
        }
    }

    @Override
    public void handleWorkerNotification(WorkerMessage message) {
        // Only the message's data is handed on.
        handlePostMessage(message.data);
    }

    @Override
    public String getInstanceId() {
        return instanceId;
    }

    @Override
    public void registerPagePerformanceUT(PerformanceAnalysis record) {
        pagePerformance = record;
    }

    /**
     * A bridge call from the worker ("module.method"), checked by the validate processor first; its
     * answer goes back to the worker. Returns whether a bridge took it.
     */
    @Override
    public Object dispatchInvokeBridge(String apiName, String source, String params) {
        // The module is everything before the last dot and the method everything after it:
        // "ui.toast.show" gives module "ui.toast" and method "show". A null name, or one without a
        // dot, is refused with false.
        int dot = apiName == null ? -1 : apiName.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        final String module = apiName.substring(0, dot);
        final String method = apiName.substring(dot + 1);
        if (validateProcessor != null) {
            // The second argument is the length of the params text as a string, for example "12"
            // for params 12 characters long.
            WMLAPIValidateProcessor.ValidateResult result = validateProcessor.onValidate(context,
                    String.valueOf(params.length()), source, module, method, params);
            // A null result counts as passing; only an explicit failure stops the call.
            if (result != null && !result.success) {
                return false;
            }
        }
        // Each call gets its own context built from the api name. Its answer goes to the worker as
        // {type:"bridgeResult", data:{api: target, result: data}}.
        JSInvokeContext<String> invokeContext = new JSInvokeContext<String>(apiName) {
            @Override
            public void onResponse(Map<String, Object> data) {
                JSONObject answer = new JSONObject();
                answer.put("api", target);
                answer.put("result", data);
                toWorker("bridgeResult", answer);
            }

            @Override
            public void onInvoke(Map<String, Object> param) {
            }
        };
        invokeContext.setContext(context);
        // Runtime-wide params are added to the call's own params, overwriting any key both share.
        invokeContext.params.putAll(this.params);
        try {
            AppBridgeInvokerManager manager = getInvokeManager();
            // Returns false when no manager exists or the manager declines the call. An exception
            // is reported back through the context's fail with Status.EXCEPTION and still counts
            // as taken, so the call returns true.
            return manager != null && manager.invoke(module, method, params, invokeContext);
        } catch (Exception e) {
            invokeContext.fail(Status.EXCEPTION, String.valueOf(e));
            return true;
        }
    }

    @Override
    public void setFetchListener(WMLFetchListener fetcher) {
        fetchListener = fetcher;
    }

    @Override
    public WMLFetchListener getFetchListener() {
        return fetchListener;
    }
}
