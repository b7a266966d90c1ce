package com.taobao.windmill.rt.module;

import android.content.Intent;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.module.base.JSBridgeFactory;
import com.taobao.windmill.rt.runtime.AppInstance;

import common.windmill.runtime.bridge.callback.invoker.MethodInvoker;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridges a runtime's worker calls: one instance of each module (made by the module registry's
 * factory on first use), which also hears the page's lifecycle.
 */
public class AppBridgeInvokerManager {
    public final AppInstance appInstance;
    public final String category;
    public final Map<String, JSBridge> bridges = new HashMap<>();

    public AppBridgeInvokerManager(AppInstance appInstance, String category) {
        this.appInstance = appInstance;
        this.category = category;
    }

    /** Calls module.method; false when the registry has no such module or method. */
    public boolean invoke(String module, String method, Object params, JSInvokeContext context) throws Exception {
        // Looking up the registry first means an unknown module or method returns false without
        // making an instance.
        JSBridgeFactory<? extends JSBridge> factory = WMLModuleManager.getFactory(module);
        MethodInvoker invoker = factory == null ? null : factory.getMethodInvoker(method);
        if (invoker == null) {
            return false;
        }
        JSBridge bridge;
        // The lock makes concurrent calls on one module share a single instance. If createInstance
        // throws, nothing is stored and the exception reaches the caller.
        synchronized (bridges) {
            bridge = bridges.get(module);
            if (bridge == null) {
                bridge = factory.createInstance();
                bridges.put(module, bridge);
            }
        }
        // The method runs outside the lock, so a slow call does not hold up other modules or the
        // lifecycle hooks.
        Object result = invoker.invoke(bridge, params, context, null);
        // Only a non-null result is sent back as success. With null, nothing is answered here.
        if (result != null) {
            context.succeed(result);
        }
        return true;
    }

    /** A page's bridge call ("module.method"): it goes through its app's runtime (checked, answered to the worker). */
    public Object invokeBridge(String featureName, String params) {
        // Without an app instance the call yields Boolean.FALSE and goes nowhere.
        return appInstance == null ? Boolean.FALSE : appInstance.dispatchInvokeBridge(featureName, category, params);
    }

    public void onPageHide() {
        synchronized (bridges) {
            // The hooks run while the lock is held, so an invoke on another thread waits for them
            // to finish.
            for (JSBridge bridge : bridges.values()) {
                bridge.onPageHide();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        synchronized (bridges) {
            for (JSBridge bridge : bridges.values()) {
                bridge.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onDestroy() {
        synchronized (bridges) {
            for (JSBridge bridge : bridges.values()) {
                bridge.onDestroy();
            }
            // After destroy the map is empty, and a later invoke makes fresh instances.
            bridges.clear();
        }
    }
}
