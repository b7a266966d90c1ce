/*
 * Runs a Windmill app whose pages render in web views. It creates a WebAppRenderer per page and
 * tracks each one by session id in the inherited renderers map. Posted messages go either to the
 * worker or to a page renderer. onAppInstanceCreate sets up the DummySDKInstance and a
 * WebBridgeInvokerManager for the AppWorker target, and hidePage and terminate depend on that
 * manager. terminate stops the worker, destroys every renderer and the invoke manager, then
 * removes the instance from the registry and the AppManager.
 */
package com.taobao.windmill.rt.web.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import common.wml.kernel.app.AppManager;
import lib.windmill.core.bridge.PerformanceTracker;
import lib.windmill.core.module.event.GlobalEvent;
import internal.wml.core.rt.instance.AppInstanceImpl;
import common.wml.kernel.runtime.registry.AppInstanceRegistry;
import common.wml.kernel.runtime.web.module.invoke.WebBridgeInvokerManager;
import common.wml.kernel.runtime.web.render.WebAppRenderer;
import common.wml.kernel.runtime.worker.WorkerRuntime;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weaver.prefetch.WMLPrefetch;
import com.taobao.windmill.rt.module.AppBridgeInvokerManager;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.web.render.WebRendererHostFactory;
import com.taobao.windmill.rt.weex.app.DummySDKInstance;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class WVAppInstance extends AppInstanceImpl {

    public static final String TAG = "WVAppInstance";

    public WebRendererHostFactory rendererHostFactory;
    public DummySDKInstance dummySDKInstance;
    public AppBridgeInvokerManager invokeManager;

    /**
     * Null until setTitleChangeListener is called; this class only stores and returns it.
     */
    public TitleChangeListener titleChangeListener = null;

    public interface TitleChangeListener {
        void onTitleChanged(String title, String url);
    }

    public WVAppInstance(Context context) {
        this(context, null);
    }

    public WVAppInstance(Context context, WeakReference<PerformanceTracker> performanceCallback) {
        super(context, performanceCallback);
        // Records this instance under container type 2 in the inherited containerTypes map.
        containerTypes.put(instanceId, 2);
    }

    /**
     * Set this before createRenderer runs, because each new renderer takes the factory current at
     * that moment.
     */
    public void setRendererHostFactory(WebRendererHostFactory factory) {
        this.rendererHostFactory = factory;
    }

    @Override
    public void closePage(String sessionId) {
        // The renderer is removed before it is destroyed, so the map never holds a destroyed
        // renderer. A null or unknown session id is ignored.
        if (renderers != null && sessionId != null) {
            AppRenderer renderer = renderers.remove(sessionId);
            if (renderer != null) {
                renderer.destroy();
            }
        }
    }

    @Override
    public void createPage(WMLPageObject pageObject, AppRenderer renderer) {
        super.createPage(pageObject, renderer);
        // beforePageCreate is sent after the base class has handled the page, keyed by the
        // renderer's page id.
        notifyBeforePageCreate(renderer.getPageId(), pageObject);
        if (!pageObject.skipPrefetch) {
            // Prefetch may return a replacement URL. A non-empty result overwrites pageUrl, while
            // an empty one leaves it unchanged.
            String ret = WMLPrefetch.getInstance().prefetchData(pageObject.pageUrl, Collections.<String, String>emptyMap());
            if (!TextUtils.isEmpty(ret)) {
                pageObject.pageUrl = ret;
            }
        }
        // Both marks are recorded one after the other at the end of page creation.
        if (pageObject.performanceTracker != null) {
            pageObject.performanceTracker.mark("createViewStart");
        }
        if (pageObject.performanceTracker != null) {
            pageObject.performanceTracker.mark("pageStart");
        }
    }

    @Override
    public AppRenderer createRenderer(Context context, WMLPageObject pageObject) {
        WebAppRenderer renderer = new WebAppRenderer(context, pageObject);
        renderer.registerPagePerformance(pagePerformance);
        renderer.setRendererHostFactory(rendererHostFactory);
        // The renderer starts out active and takes the app id that is current when it is created.
        renderer.setActive(true);
        renderer.appId = currentAppId;
        return renderer;
    }

    @Override
    public void onAppInstanceCreate(Context context) {
        dummySDKInstance = new DummySDKInstance(context);
        // AppWorker is the same target name that handlePostMessage sends to the worker.
        invokeManager = new WebBridgeInvokerManager(this, "AppWorker");
    }

    private void dispatchToWorker(Object message) {
        // The message must be a JSON string; the cast throws for any other type.
        worker.postMessage(JSON.parse((String) message));
    }

    @Override
    public Map<String, AppRenderer> getRenderers() {
        return renderers;
    }

    @Override
    public void handlePostMessage(String messageString) {
        if (messageString != null) {
            // Example: a missing target or the target "AppWorker" goes to the worker. The target
            // "s1" goes to the renderer for session s1, or is logged as an error if no such
            // renderer exists.
            JSONObject message = JSON.parseObject(messageString);
            String sessionId = message.getString("target");
            if (TextUtils.isEmpty(sessionId) || "AppWorker".equals(sessionId)) {
                dispatchToWorker(messageString);
            } else {
                AppRenderer renderer = getPageRenderer(sessionId);
                if (renderer != null) {
                    renderer.onMessage(messageString);
                } else {
                    Log.e(TAG, "renderer not existed: " + sessionId);
                }
            }
        }
    }

    @Override
    public String getInstanceId() {
        return instanceId;
    }

    @Override
    public DummySDKInstance getDummySDKInstance() {
        return dummySDKInstance;
    }

    @Override
    public AppBridgeInvokerManager getInvokeManager() {
        return invokeManager;
    }

    @Override
    public void terminate() {
        WorkerRuntime manager = worker;
        if (manager != null) {
            manager.terminate();
        }

        if (renderers != null) {
            // Every renderer is destroyed before the map is cleared, so none is dropped without
            // teardown.
            Iterator<Map.Entry<String, AppRenderer>> iter = renderers.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, AppRenderer> entry = iter.next();
                AppRenderer renderer = entry.getValue();
                renderer.destroy();
            }
            renderers.clear();
        }

        if (invokeManager != null) {
            invokeManager.onDestroy();
        }

        // Deregistration comes last, after the worker, the renderers and the bridge manager are
        // shut down.
        AppInstanceRegistry.getInstance().unregister(this);
        AppManager.getInstance().removeInstance(instanceId);
    }

    @Override
    public void hidePage(String pageId) {
        // Depends on onAppInstanceCreate having already set invokeManager.
        invokeManager.onPageHide();
    }

    private void notifyBeforePageCreate(String sessionId, WMLPageObject pageObject) {
        // The event carries the page name, plus the session id as clientId, and is sent to that
        // session.
        GlobalEvent event = GlobalEvent.create();
        event.setEventName("beforePageCreate");
        event.putParam("pageName", pageObject.pageName);
        event.putParam("clientId", sessionId);
        sendEvent(sessionId, event);
    }

    public TitleChangeListener getTitleChangeListener() {
        return titleChangeListener;
    }

    public void setTitleChangeListener(TitleChangeListener titleChangeListener) {
        this.titleChangeListener = titleChangeListener;
    }
}
