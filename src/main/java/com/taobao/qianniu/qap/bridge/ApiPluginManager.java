/*
 * Routes API calls from a page to native ApiPlugin subclasses registered by name, and falls back
 * to WindVane plugins when the request sets useWV. A call goes through authAndCall, which runs the
 * static sync and async permission checks. It then reaches dispatchCall, which finds or creates
 * the plugin and looks up its method by reflection: methods that return a value and are not marked
 * for the UI thread run at once on the caller's thread, while the rest are posted to the main or
 * the shared worker thread and run in handleMessage. A failure returns a result object at once
 * and, when a callback exists, is also posted to the main thread so the callback's fail runs
 * there. Callbacks are cached by class name so onActivityResult can hand later results to them.
 * The class registry, the check lists and the worker thread are static and shared by every
 * manager; plugin instances and the callback cache belong to one manager.
 */
package com.taobao.qianniu.qap.bridge;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVAsyncAuthCheck;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJSAPIAuthCheck;
import android.taobao.windvane.jsbridge.WVJsbridgeService;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import androidx.collection.LruCache;

import qap.sdk.plugin.core.bridge.ApiPlugin;
import qap.sdk.plugin.core.bridge.PluginResult;
import qap.sdk.plugin.core.bridge.PluginCallContext;
import qap.sdk.plugin.core.log.ErrorLog;

import com.taobao.qianniu.qap.container.IPageContext;
import com.taobao.qianniu.qap.exceptions.BridgeException;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiPluginManager  implements Handler.Callback {

    public static final String TAG = "ApiPluginManager";

    /**
     * Values of Message.what that postCall sends and handleMessage switches on; each carries a
     * PluginCallContext except MSG_DESTROY, which carries null.
     */
    public static final int MSG_CALL_PLUGIN = 0;
    public static final int MSG_CALL_WEB_VIEW = 1;
    public static final int MSG_API_NOT_FOUND = 2;
    public static final int MSG_FAILURE = 3;
    public static final int MSG_NO_PERMISSION = 6;

    /**
     * 需要子线程处理
     */
    public static final int MSG_DESTROY = 7;

    /**
     * api名称和对应实列{@link ApiPlugin}子类的映射表
     */
    public static Map<String, Class<? extends ApiPlugin>> pluginClasses = new ConcurrentHashMap<>();

    /**
     * 数据权限校验
     */
    public static List<QAPApiAuthCheck> apiAuthChecks = new CopyOnWriteArrayList<>();

    /**
     * 数据权限异步校验
     */
    public static List<QAPAsyncApiAuthCheck> asyncApiAuthChecks = new CopyOnWriteArrayList<>();

    /**
     * 当前存活的Plugin
     */
    public Map<String, ApiPlugin> plugins = new ConcurrentHashMap<>();

    /**
     * CallbackContext缓存
     * key为{@link ApiPlugin#getCacheRequestCode()} + api名称，如果{@link ApiPlugin#getCacheRequestCode()}不存在则为api名称
     */
    public LruCache<String, CallbackContext> callbackCache = new LruCache<>(30);

    public IPageContext pageContext;
    public Handler mainHandler;
    /**
     * Created once per process and shared by every manager, so worker-posted plugin calls from all
     * pages run one at a time in the order they were posted.
     */
    public static HandlerThread handlerThread = new HandlerThread(TAG);
    public Handler workHandler;
    public IWVWebView webView;
    /**
     * Created lazily by findWebViewPlugin with the web view held at that moment, then reused; the
     * lifecycle methods forward to it only once it exists.
     */
    public WVPluginEntryManager entryManager;

    static {
        // Started before any constructor runs, because the constructor takes its looper and
        // HandlerThread.getLooper returns null for a thread that was never started.
        handlerThread.start();
    }

    public ApiPluginManager(IPageContext pageContext) {
        this.pageContext = pageContext;
        // Both handlers use this object as their callback, so handleMessage runs on the main
        // thread or on the shared worker thread, depending on which handler got the message.
        mainHandler = new Handler(Looper.getMainLooper(), this);
        workHandler = new Handler(handlerThread.getLooper(), this);
    }

    /**
     * Must be set before the first WindVane lookup, because the entry manager is built with the
     * web view held then and keeps it; fireEvent from WindVane plugins reads this field each time.
     */
    public void setWebView(IWVWebView webView) {
        this.webView = webView;
    }

    /**
     * 注册api插件类
     *
     * @param className api插件类
     * @param clazz     {@link ApiPlugin}子类
     */
    public static void registerPlugin(String className, Class<? extends ApiPlugin> clazz) {
        if (TextUtils.isEmpty(className)) {
            throw new IllegalArgumentException("className must not blank.");
        }
        if (clazz == null) {
            throw new IllegalArgumentException("clazz must not blank.");
        }
        // A repeated name replaces the earlier class, but a manager that already built an instance
        // for that name keeps using it, since getPlugin checks plugins first.
        pluginClasses.put(className, clazz);
    }

    /**
     * 获取Native端已注册的插件名称列表
     * @return 实现插件名称列表
     */
    public static Set<String> getRegisteredNames(){
        // This is a live view of the concurrent registry, not a copy, so it reflects later
        // register and unregister calls.
        return pluginClasses.keySet();
    }

    /**
     * 取消注册api插件类
     *
     * @param className api插件类
     */
    public static void unregisterPlugin(String className) {
        if (TextUtils.isEmpty(className)) {
            throw new IllegalArgumentException("className must not blank.");
        }
        // Removing a name only stops new instances; a manager that already holds one keeps serving
        // calls with it.
        pluginClasses.remove(className);
    }

    /**
     * Returns this manager's cached instance, or builds one with the public no-argument
     * constructor, initializes it with the page context and caches it; returns null when no class
     * is registered, which callers treat as not found or as the cue to try WindVane.
     */
    public ApiPlugin getPlugin(Context context, String className) throws BridgeException {
        if (TextUtils.isEmpty(className)) {
            throw new IllegalArgumentException("className must not blank.");
        }

        ApiPlugin plugin = plugins.get(className);
        if (plugin == null) {
            Class<? extends ApiPlugin> pluginClass = pluginClasses.get(className);
            if (pluginClass != null) {
                try {
                    plugin = pluginClass.newInstance();
                    plugin.initialize(context, pageContext);
                    plugins.put(className, plugin);
                } catch (Exception e) {
                    // If construction or initialize fails, nothing is cached, so the next call for
                    // this name tries again.
                    throw new BridgeException(e);
                }
            }
        }
        return plugin;
    }

    /**
     * Forwards onResume to each plugin this manager created, then to the WindVane entry manager if
     * one exists; pausePlugins and destroyPlugins follow the same order.
     */
    public void resumePlugins() {
        Collection<ApiPlugin> plugins = this.plugins.values();
        for (ApiPlugin plugin : plugins) {
            plugin.onResume();
        }

        if (entryManager != null) {
            entryManager.onResume();
        }
    }

    public void pausePlugins() {
        Collection<ApiPlugin> plugins = this.plugins.values();
        for (ApiPlugin plugin : plugins) {
            plugin.onPause();
        }

        if (entryManager != null) {
            entryManager.onPause();
        }
    }

    public void destroyPlugins() {
        Collection<ApiPlugin> plugins = this.plugins.values();
        for (ApiPlugin plugin : plugins) {
            plugin.onDestroy();
        }

        if (entryManager != null) {
            entryManager.onDestroy();
        }

        // Posted with a null context; handleMessage logs it and returns true without further work.
        postCall(workHandler, MSG_DESTROY, null);
    }


    //判断方法是否主线程执行
    public boolean isRunOnUiThread(Method method){
        // Only a method carrying QAPPluginAnno with runOnUIThread true goes to the main thread.
        // Because that element defaults to true, a bare annotation means the main thread, and an
        // unannotated method gives false. Only annotations on the method itself are seen here.
        QAPPluginAnno annotation = method.getAnnotation(QAPPluginAnno.class);
        if (annotation!=null && annotation.runOnUIThread()){
            return true;
        }

        return false;
    }

    /**
     * Enqueues the call context on the given handler, then writes a trace log; for MSG_DESTROY the
     * context is null, so only the type is logged.
     */
    public void postCall(Handler handler, int type, PluginCallContext context) {
        Message message = Message.obtain();
        message.what = type;
        message.obj = context;
        handler.sendMessage(message);

        StringBuilder traceLog = new StringBuilder();
        traceLog.append("startCall with type:").append(type);
        if (context != null && context.request != null) {
            traceLog.append(" className:").append(context.request.className).
                    append(" methodName:").append(context.request.methodName);
        }

        if (pageContext != null){
            ErrorLog.log(pageContext.getPluginId(), traceLog.toString(),context==null? "":" params:"+context.request.params);
        }


    }

    /**
     * 权限验证之后调用
     */
    public static Object invokeAfterAuth(ApiPluginManager apiPluginManager, Context context, RequestContext requestContext, PluginCallContext context1) throws BridgeException {
        // Static bridge that lets the anonymous async-check callback reach dispatchCall on this
        // manager.
        return apiPluginManager.dispatchCall(context, requestContext, context1);
    }

    public static boolean invokeWebViewCall(ApiPluginManager apiPluginManager,Context context, RequestContext requestContext, PluginCallContext context1){
        return apiPluginManager.tryWebViewCall(context, requestContext, context1);
    }

    /**
     * Returns the plugin method's value when it ran on the calling thread, a failure result when a
     * check or lookup fails, or null when the work was posted to a handler or taken over by an
     * async check.
     */
    public Object call(Context context, RequestContext request, final CallbackContext callback){
        return authAndCall(context,request,callback);
    }

    /**
     * 权限验证流程
     */
    private Object authAndCall(final Context context,final RequestContext request, final CallbackContext callback){
        // Carries request and callback across threads; dispatchCall and tryWebViewCall later add
        // the plugin instance, and failWithException adds the failure intent.
        final PluginCallContext context1 = new PluginCallContext();
        context1.callback = callback;
        context1.request = request;

        try {
            //同步权限校验，任一校验通过即视为有权限
            boolean authPass = false;
            // No further checks are called once one passes, though the loop still walks the list.
            // Example: with checks A (false), B (true) and C, A and B are called and C is not.
            // With no checks registered, authPass stays false and every call is denied.
            for(QAPApiAuthCheck authCheck : apiAuthChecks ){
                if(!authPass) {
                    authPass = authCheck.apiAuthCheck(pageContext, request);
                }
            }
            if(!authPass){//同步权限校验均未通过，直接返回错误
                return failNoPermission(context1);
            }

            //异步校验权限
            boolean isEnter = false;
            // The first async check whose asyncApiAuthCheck returns true takes over the call, and
            // the !isEnter test stops any later check from being called; each check that is called
            // receives its own callback object.
            for (QAPAsyncApiAuthCheck aApiAuthCheck : asyncApiAuthChecks){
                    //第一个实现数据权限校验业务的拦截器，直接调用并返回，拒绝后续拦截器调用
                    QAPAsyncApiAuthCheck.AsyncAuthCheckCallBack      asyncAuthCheckCallBack= new QAPAsyncApiAuthCheck.AsyncAuthCheckCallBack(){
                        @Override
                        public void callBackSuccess(RequestContext requestContext) {
                            try {
                                // Runs on whatever thread the check answers on, and uses the
                                // RequestContext the check passes back rather than the original
                                // request.
                                invokeAfterAuth(ApiPluginManager.this,context,requestContext,context1);
                            }catch (BridgeException bridgeException){
                                failWithException(context1, bridgeException);
                                if (getPageContext(ApiPluginManager.this) != null){
                                    ErrorLog.log(getPageContext(ApiPluginManager.this).getPluginId(),"api执行失败:",bridgeException);
                                }
                            }
                        }

                        @Override
                        public void callBackFail(RequestContext requestContext) {
                            failNoPermission(context1);
                        }
                    };

                if(!isEnter && aApiAuthCheck.asyncApiAuthCheck(pageContext, request,asyncAuthCheckCallBack)){
                    isEnter = true;
                }
            }
            if (isEnter){
                TaoLog.w(TAG,"enter  QAPAsyncApiAuthCheck preprocessor  ");
                // Null tells the caller that the outcome will arrive only through the callback,
                // once the check answers.
                return null;
            }
            return invokeAfterAuth(ApiPluginManager.this,context,request,context1);
        }catch (Throwable throwable){
            if (pageContext != null){
                ErrorLog.log(pageContext.getPluginId(),"api调用失败.",throwable);
            }
            // Unwraps one level of cause so the reported failure carries the underlying error.
            if (throwable.getCause() != null) {
                throwable = throwable.getCause();
            }
            return failWithException(context1, throwable);
        }
    }

    /**
     * Checks are shared by all managers; CopyOnWriteArrayList lets them be added or removed while
     * a call iterates, and that iteration keeps seeing the list as it was when it began.
     */
    public static void addApiAuthCheck(QAPApiAuthCheck apiAuthCheck){
        apiAuthChecks.add(apiAuthCheck);
    }

    public static void removeApiAuthCheck(QAPApiAuthCheck apiAuthCheck){
        apiAuthChecks.remove(apiAuthCheck);
    }

    public static void addAsyncApiAuthCheck(QAPAsyncApiAuthCheck apiAuthCheck){
        asyncApiAuthChecks.add(apiAuthCheck);
    }

    public static void removeAsyncApiAuthCheck(QAPAsyncApiAuthCheck apiAuthCheck){
        asyncApiAuthChecks.remove(apiAuthCheck);
    }

    public static IPageContext getPageContext(ApiPluginManager apiPluginManager) {
        return apiPluginManager.pageContext;
    }

    /**
     * Native plugins win over WindVane ones with the same name. With no native plugin and useWV
     * set, every WindVane sync preprocessor must pass (unlike the QAP checks, where one pass is
     * enough), then the first async preprocessor that returns true takes over; otherwise the call
     * goes to a WindVane plugin if one exists. Every other case ends as not found.
     */
    private Object dispatchCall(Context context,RequestContext request, final PluginCallContext context1) throws BridgeException {
        //native侧优先
        ApiPlugin apiPlugin = getPlugin(context, request.className);
        if (apiPlugin == null){
            if (request.useWV){


                // These WindVane checks run only when a page context exists, since each receives
                // its getValue string.
                if (WVJsbridgeService.getJSBridgePreprocessors() != null && !WVJsbridgeService.getJSBridgePreprocessors().isEmpty() && pageContext != null){
                    for (WVJSAPIAuthCheck aJSBridgePreprocessor : WVJsbridgeService.getJSBridgePreprocessors()) {
                        String tmpPageContext = pageContext.getValue();
                        if (!aJSBridgePreprocessor.apiAuthCheck(tmpPageContext, request.methodName, request.methodName, request.params)){
                            return failNoPermission(context1);
                        }
                    }
                }

                //异步校验权限
                if (WVJsbridgeService.getJSBridgeayncPreprocessors()!= null && !WVJsbridgeService.getJSBridgeayncPreprocessors().isEmpty() && pageContext != null){
                    boolean isEnter = false;
                    for (WVAsyncAuthCheck aApiAuthCheck : WVJsbridgeService.getJSBridgeayncPreprocessors()){
                        String tmpPageContext = pageContext.getValue();
                        //第一个实现数据权限校验业务的拦截器，直接调用并返回，拒绝后续拦截器调用
                        WVCallMethodContext wvCallMethodContext = new WVCallMethodContext();
                        wvCallMethodContext.objectName = request.className;
                        wvCallMethodContext.methodName = request.methodName;
                        wvCallMethodContext.params = request.params;
                        WVAsyncAuthCheck.AsyncAuthCheckCallBack asyncAuthCheckCallBack = new WVAsyncAuthCheck.AsyncAuthCheckCallBack(){
                            @Override
                            public void callBackSuccess(String id, WVCallMethodContext callContext) {
                                invokeWebViewCall(ApiPluginManager.this,context,request,context1);
                            }

                            @Override
                            public void callBackFail(String id, WVCallMethodContext callContext) {
                                failNoPermission(context1);
                            }
                        };
                        // break stops at the first preprocessor that takes over; its callback
                        // later posts the WindVane call or a no-permission failure.
                        if(aApiAuthCheck.AsyncapiAuthCheck(tmpPageContext, wvCallMethodContext, asyncAuthCheckCallBack )){
                            isEnter = true;
                            break;
                        }
                    }
                    if (isEnter){
                        TaoLog.w(TAG,"enter  WVAsyncAuthCheck preprocessor  ");
                        return null;
                    }
                }


                if (tryWebViewCall(context,request,context1)){
                    return null;
                }
            }
            // Reached when useWV is false or when no WindVane plugin exists for the class name,
            // which findWebViewPlugin may have rewritten.
            return failNotFound(context1);
        }

        context1.apiPlugin = apiPlugin;

        Class<?> cls = apiPlugin.getClass();
        try {
            Method method;
            // The signature depends on the callback: (String) without one, (String,
            // CallbackContext) with one. getMethod finds only public methods, and a miss becomes
            // not found below.
            if(context1.callback == null) {
                method = cls.getMethod(request.methodName, String.class);
            }else {
                method = cls.getMethod(request.methodName, String.class, CallbackContext.class);
            }

            // UI-thread methods are always deferred and return null, whatever their return type.
            if (isRunOnUiThread(method)){
                postCall(mainHandler, MSG_CALL_PLUGIN, context1);
                return null;
            }else {
                String type = method.getReturnType().getSimpleName();
                // Void methods run later on the shared worker thread; methods returning a value
                // run here on the caller's thread so the value can be handed back.
                if (TextUtils.equals("void",type)){
                    //return void
                    if (workHandler !=null){
                        postCall(workHandler, MSG_CALL_PLUGIN, context1);
                    }
                    return null;
                }else {
                    //not void
                    if(context1.callback == null) {
                        return method.invoke(apiPlugin, request.params);
                    }

                    Object ret = method.invoke(apiPlugin, request.params, context1.callback);
                    // The key is the plugin's request code prefixed to the class name, or the
                    // class name alone when the code is -1. For example, code 100 and class camera
                    // give 100camera, the same key onActivityResult builds from requestCode +
                    // className. The cache holds 30 entries and drops the least recently used, and
                    // a repeated key replaces the older callback.
                    int cacheRequestCode = apiPlugin.getCacheRequestCode();
                    if (cacheRequestCode != -1) {
                        callbackCache.put(cacheRequestCode + request.className, context1.callback);
                    } else {
                        callbackCache.put(request.className, context1.callback);
                    }
                    return ret;
                }
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return failNotFound(context1);
        } catch (Exception e) {
            Throwable throwable = e;
            if (pageContext != null){
                ErrorLog.log(pageContext.getPluginId(),"api执行失败:",throwable);
            }

            if (e.getCause() != null) {
                throwable = e.getCause();
            }
            return failWithException(context1, throwable);
        }
    }

    /**
     * WindVane plugins always run on the main thread through MSG_CALL_WEB_VIEW; false means no
     * WindVane plugin was found.
     */
    private boolean tryWebViewCall(Context context ,RequestContext request, PluginCallContext callContext){
        WVApiPlugin wvApiPlugin = findWebViewPlugin(context, request);
        if (wvApiPlugin != null) {
            callContext.apiPlugin = wvApiPlugin;
            postCall(mainHandler, MSG_CALL_WEB_VIEW, callContext);
            return true;
        }
        return false;
    }

    /**
     * Looks for the callback to answer in this order: the cache entry under requestCode +
     * className, then the one under className alone, then the callback argument. The cache entry
     * that is found is removed, so a cached callback receives one result. A native plugin gets
     * that callback; a WindVane plugin, used only when useWV is set and no native one exists, gets
     * only the codes and the intent.
     */
    public void onActivityResult(Context context,IPageContext pageContext,RequestContext request, CallbackContext callback, boolean isRecoverMode, int requestCode, int resultCode, Intent data){
        if (TextUtils.isEmpty(request.className)) {
            if (this.pageContext != null){
                ErrorLog.logError(this.pageContext.getPluginId(),"skip to call api plugin,because the className parameter is blank.");
                return;
            }
        }
        CallbackContext tmpCallbackContext = callbackCache.remove(requestCode + request.className);
        if (tmpCallbackContext == null) {
            tmpCallbackContext = callbackCache.remove(request.className);
        }
        if (tmpCallbackContext == null) {
            tmpCallbackContext = callback;
        }

        if (tmpCallbackContext == null) {
            if (this.pageContext != null){
                ErrorLog.logWarning(this.pageContext.getPluginId(),"skip to call api plugin,because the callbackContext parameter is null.");
                return;
            }
        }

        PluginCallContext context1 = new PluginCallContext();
        context1.callback = tmpCallbackContext;
        context1.request = request;
        context1.requestCode = requestCode;
        context1.resultCode = resultCode;
        context1.intent = data;

        try {
            // getPlugin may create the plugin here if this manager does not hold one yet.
            ApiPlugin apiPlugin = getPlugin(context, request.className);
            if (apiPlugin != null){
                context1.apiPlugin = apiPlugin;
                // Recover mode is set on the callback before the plugin sees it.
                tmpCallbackContext.setRecoverMode(isRecoverMode);
                apiPlugin.onActivityResult(tmpCallbackContext, requestCode, resultCode, data);
            }else {
                if (request.useWV){
                    WVApiPlugin wvApiPlugin = findWebViewPlugin(context, request);
                    if (wvApiPlugin != null) {
                        context1.apiPlugin = wvApiPlugin;
                        wvApiPlugin.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                }
                failNotFound(context1);
            }
        }catch (Throwable throwable){
            if (this.pageContext != null){
                ErrorLog.log(this.pageContext.getPluginId(),"call api plugin failed.",throwable);
            }
            if (throwable.getCause() != null) {
                throwable = throwable.getCause();
            }
            failWithException(context1, throwable);
        }
    }

    /**
     * WVPluginManager may map the requested name and method to another plugin's. The request is
     * changed in place, so the later execute call, error messages and any caller holding this
     * request see the mapped names.
     */
    private WVApiPlugin findWebViewPlugin(Context context, RequestContext request){
        Map<String, String> replaceData = WVPluginManager.getOriginalPlugin(request.className, request.methodName);
        if (replaceData != null){
            request.className = replaceData.get("name");
            request.methodName = replaceData.get("method");
        }

        if (entryManager == null){
            // Built once, with the context and web view of the first lookup, and reused for every
            // later lookup and lifecycle call.
            entryManager = new WVPluginEntryManager(context, webView);
        }

        Object pluginEntry = entryManager.getEntry(request.className);
        // Entries that are not WVApiPlugin instances count as not found.
        if (pluginEntry instanceof WVApiPlugin){
            WVApiPlugin wvApiPlugin = (WVApiPlugin)pluginEntry;
            return wvApiPlugin;
        }
        return null;
    }

    /**
     * Returns true for every handled code and for MSG_DESTROY without a context; returns false for
     * any other null context or an unknown code.
     */
    @Override
    public boolean handleMessage(Message msg) {
        PluginCallContext context = (PluginCallContext) msg.obj;

        StringBuilder traceLog = new StringBuilder();
        traceLog.append("handleMessage with type:").append(msg.what);
        if (context != null && context.request != null) {
            traceLog.append(" className:").append(context.request.className).
                    append(" methodName:").append(context.request.methodName);
        }

        if (pageContext != null){
            ErrorLog.log(pageContext.getPluginId(), traceLog.toString(),context==null? "":" params:"+context.request.params);
        }

        if (context == null) {
            if (msg.what == MSG_DESTROY) {
                // 销毁消息不携带调用上下文
                return true;
            }

            TaoLog.e(TAG, "CallMethodContext is null, and do nothing.");
            return false;
        }

        RequestContext request = context.request;
        CallbackContext callback = context.callback;

        switch (msg.what) {
            // Repeats dispatchCall's method lookup, since only the context crossed threads; the
            // method's return value is dropped, and the callback is cached under the same key
            // rule.
            case MSG_CALL_PLUGIN:
                ApiPlugin apiPlugin = (ApiPlugin)(context.apiPlugin);

                Class<?> cls = apiPlugin.getClass();
                try {
                    if(callback == null) {
                        Method method = cls.getMethod(request.methodName, String.class);
                        method.invoke(apiPlugin, request.params);
                    }else {
                        Method method = cls.getMethod(request.methodName, String.class, CallbackContext.class);
                        method.invoke(apiPlugin, request.params, callback);
                        int cacheRequestCode = apiPlugin.getCacheRequestCode();
                        if (cacheRequestCode != -1) {
                            callbackCache.put(cacheRequestCode + request.className, callback);
                        } else {
                            callbackCache.put(request.className, callback);
                        }
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    failNotFound(context);
                } catch (Exception e) {
                    Throwable throwable = e;
                    if (pageContext != null){
                        ErrorLog.log(pageContext.getPluginId(),"api执行失败:",throwable);
                    }

                    if (e.getCause() != null) {
                        throwable = e.getCause();
                    }
                    failWithException(context, throwable);
                }

                break;
            case MSG_CALL_WEB_VIEW:
                WVApiPlugin wvApiPlugin = (WVApiPlugin) context.apiPlugin;

                // Empty params are sent as {}. The adapter turns WindVane error and success JSON
                // into PluginResult for the QAP callback and forwards events to the current web
                // view; a false return is reported as not found.
                boolean result = wvApiPlugin.executeSafe(
                        request.methodName,
                        TextUtils.isEmpty(request.params) ? "{}" : request.params,
                        new WVCallBackContext(webView) {

                            @Override
                            public void error(String errorJson) {
                                PluginResult result = new PluginResult();

                                result.setStatus("QAP_FAILURE");
                                result.setMessage(errorJson);
                                callback.fail(result);
                            }

                            @Override
                            public void success(String dataJson) {
                                PluginResult result = new PluginResult();

                                result.setData(dataJson);
                                callback.success(result);
                            }

                            @Override
                            public void fireEvent(String name, String dataJson) {
                                ApiPluginManager.getWebView(ApiPluginManager.this).fireEvent(name, dataJson);
                            }
                        });
                if (!result) {
                    failNotFound(context);
                }
                break;
            case MSG_API_NOT_FOUND:
                PluginResult notFoundResult = new PluginResult();
                notFoundResult.setStatus("QAP_API_NOT_FOUND");
                // The callback's message names class and method in a sentence, while the
                // synchronous result from failNotFound uses class.method.
                notFoundResult.setMessage("method name not found, className:"
                        + request.className + " methodName:" + request.methodName);
                callback.fail(notFoundResult);
                break;
            case MSG_FAILURE:
                // 异常信息
                Intent failureIntent = context.intent;
                // Holds throwable.toString() from failWithException; when empty, the message falls
                // back to the word Exception.
                String data = failureIntent.getStringExtra("data");
                if (TextUtils.isEmpty(data)) {
                    data = "Exception";
                }

                PluginResult failureResult = new PluginResult();
                failureResult.setStatus("QAP_FAILURE");
                failureResult.setMessage(data);
                callback.fail(failureResult);
                break;
            case MSG_NO_PERMISSION:
                PluginResult noPermissionResult = new PluginResult();
                noPermissionResult.setStatus("QAP_NO_PERMISSION");
                callback.fail(noPermissionResult);
                break;
            default:
                // Unknown codes are left unhandled by returning false.
                return false;
        }
        return true;
    }

    public static IWVWebView getWebView(ApiPluginManager apiPluginManager) {
        return apiPluginManager.webView;
    }
    /**
     * Returns the failure at once with getMessage and, if a callback exists, posts MSG_FAILURE so
     * the callback gets toString instead. For example, IllegalStateException("busy") gives busy in
     * the result and java.lang.IllegalStateException: busy to the callback.
     */
    public Object failWithException(PluginCallContext callContext, Throwable throwable) {
        PluginResult result = new PluginResult();

        result.setStatus("QAP_FAILURE");
        result.setMessage(throwable.getMessage());
        if (callContext.callback != null) {
            Intent intent = new Intent();
            intent.putExtra("data", throwable.toString());
            callContext.intent = intent;
            postCall(mainHandler, MSG_FAILURE, callContext);
        }

        return result.toResult();
    }

    public Object failNotFound(PluginCallContext callContext) {
        PluginResult result = new PluginResult();

        result.setStatus("QAP_API_NOT_FOUND");
        result.setMessage(callContext.request.className + "." + callContext.request.methodName);
        if (callContext.callback != null) {
            // Posting to the main handler makes the callback's fail run on the main thread, even
            // when the lookup failed on the worker thread or on the caller's thread.
            postCall(mainHandler, MSG_API_NOT_FOUND, callContext);
        }

        return result.toResult();
    }

    public Object failNoPermission(PluginCallContext callContext) {
        PluginResult result = new PluginResult();

        // No message is set; the status alone tells the caller that permission was refused.
        result.setStatus("QAP_NO_PERMISSION");
        if (callContext.callback != null) {
            postCall(mainHandler, MSG_NO_PERMISSION, callContext);
        }

        return result.toResult();
    }
}
