package shared.windmill.runtime.impl.weex.app;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.rt.app.IDummyInstance;
import com.taobao.windmill.rt.module.AppBridgeInvokerManager;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.weex.app.DummySDKInstance;
import com.taobao.windmill.rt.weex.render.WXAppRenderer;

import common.wml.kernel.app.AppManager;
import common.wml.kernel.runtime.registry.AppInstanceRegistry;
import lib.windmill.core.bridge.PerformanceTracker;
import shared.windmill.runtime.impl.base.AbsAppContext;
import shared.windmill.runtime.impl.weex.bridge.invoke.WXAppBridgeInvokerManager;

import java.lang.ref.WeakReference;

/**
 * The runtime of a mini app whose pages render in the page engine: its worker's calls go through the
 * page-engine bridge invokers (with a page-less engine instance of its own), and each page it renders
 * gets a page-engine renderer.
 */
public class WeexAppContext extends AbsAppContext {
    /** The caller name of the app's worker. */
    public static final String WORKER = "AppWorker";

    public DummySDKInstance dummySDKInstance;
    public WXAppBridgeInvokerManager invokeManager;

    public WeexAppContext(Context context, WeakReference<PerformanceTracker> performanceCallback) {
        super(context, performanceCallback);
    }

    @Override
    public void onAppInstanceCreate(Context context) {
        // The page-less engine instance is made when the app is created, tagged with this instance
        // id and the worker's name, so the worker's bridge calls have an instance to run on.
        dummySDKInstance = new DummySDKInstance(context);
        dummySDKInstance.setAppAndClientId(instanceId, WORKER);
        invokeManager = new WXAppBridgeInvokerManager(this, WORKER);
    }

    @Override
    public AppRenderer createRenderer(Context context, WMLPageObject pageObject) {
        WXAppRenderer renderer = new WXAppRenderer(context, pageObject);
        // Order: app ids and performance tracking are set before the container is made, and the
        // renderer is active from the start.
        renderer.setAppInstance(instanceId, currentAppId);
        renderer.registerPagePerformance(pagePerformance);
        renderer.createRenderContainer();
        renderer.setActive(true);
        return renderer;
    }

    /** A message for the worker (no target, or the worker's name), else for the page whose id is its target. */
    @Override
    public void handlePostMessage(String message) {
        // The message must be a JSON object with an optional "target".
        JSONObject json = JSON.parseObject(message);
        String target = json.getString("target");
        // Looked up before routing, even for worker messages; a target with no matching page drops
        // the message.
        AppRenderer page = getPageRenderer(target);
        if (TextUtils.isEmpty(target) || WORKER.equals(target)) {
            // The worker gets the parsed object, while a page gets the original string.
            worker.postMessage(json);
        } else if (page != null) {
            page.onMessage(message);
        }
    }

    @Override
    public IDummyInstance getDummySDKInstance() {
        return dummySDKInstance;
    }

    @Override
    public AppBridgeInvokerManager getInvokeManager() {
        return invokeManager;
    }

    @Override
    public void terminate() {
        // Teardown order: worker first, then every open page, then the bridge invokers and the
        // page-less instance, and last removal from both registries.
        worker.terminate();
        for (String pageId : renderers.keySet()) {
            closePage(pageId);
        }
        invokeManager.onDestroy();
        dummySDKInstance.destroy();
        AppInstanceRegistry.getInstance().unregister(this);
        // After this the instance id no longer resolves through the app manager.
        AppManager.getInstance().removeInstance(instanceId);
    }
}
