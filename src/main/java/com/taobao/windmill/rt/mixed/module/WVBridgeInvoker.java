/*
 * Routes bridge calls from a Windmill app instance into WindVane's JS-bridge plugins, with a
 * DummyWebView built on the category's WMLSDKInstance as their host. The constructor registers a
 * WindVane event listener, then creates the web view and a plugin manager over it. invokeBridge
 * wraps each invocation in a WVCallMethodContext, and replies return only through success and fail
 * callbacks bound to the invocation's callback id. Activity results are passed on to the plugins.
 * Both destroy paths remove the listener and tear down the web view and plugin manager. The nested
 * listener relays WindVane event 3013 to the Weex instance as a global event.
 */
package com.taobao.windmill.rt.mixed.module;

import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;

import common.wml.kernel.runtime.bridge.BridgeCallbackContext;
import common.wml.kernel.runtime.bridge.Invocation;
import common.wml.kernel.runtime.module.weex.base.BaseBridgeInvoker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.web.module.compat.DummyWebView;
import com.taobao.windmill.rt.web.module.invoke.WVFailCallback;
import com.taobao.windmill.rt.web.module.invoke.WVSuccessCallback;
import com.taobao.windmill.rt.weex.app.WMLSDKInstance;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WVBridgeInvoker extends BaseBridgeInvoker {

    public DummyWebView webView;

    public WVPluginEntryManager pluginManager = null;

    public WXWVEventListener wxEventListener;

    public WVBridgeInvoker(AppInstance instance, String category) {
        super(instance, category);
        // The listener and the web view are bound to the same SDK instance for this category.
        WMLSDKInstance sdkInstance = getSDKInstance(category);
        wxEventListener = new WXWVEventListener();
        wxEventListener.setWXSDKInstance(sdkInstance);
        // The listener is registered with the process-wide WVEventService, so onActivityDestroy
        // must remove it or it keeps receiving events.
        WVEventService.getInstance().addEventListener(wxEventListener);
        webView = new DummyWebView(sdkInstance);
        // The plugin manager is built from the web view's context, so the web view has to exist
        // first.
        pluginManager = new WVPluginEntryManager(webView._getContext(), webView);
    }

    @Override
    public Object invokeBridge(Invocation invocation) {
        // The instance id, category, object, method and callback id carried here let the callbacks
        // route a reply back to the calling invocation.
        BridgeCallbackContext callbackContext = new BridgeCallbackContext(super.appInstance.getInstanceId(), category, invocation.objectName, invocation.methodName, invocation.callbackId);
        WVFailCallback failCallback = new WVFailCallback(callbackContext);
        WVSuccessCallback successCallback = new WVSuccessCallback(callbackContext);
        WVCallMethodContext context = new WVCallMethodContext();
        context.webview = webView;
        context.objectName = invocation.objectName;
        context.methodName = invocation.methodName;
        context.params = invocation.params;
        WVJsBridge.getInstance().exCallMethod(pluginManager, context, failCallback, successCallback);
        // Results are delivered only through the callbacks; the direct return value is always
        // null.
        return null;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The listener's SDK reference is cleared and the listener unregistered before the web
        // view and plugin manager are destroyed.
        if (wxEventListener != null) {
            wxEventListener.destroy();
            WVEventService.getInstance().removeEventListener(wxEventListener);
        }
        if (webView != null) {
            webView.destroy();
        }
        if (pluginManager != null) {
            pluginManager.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pluginManager != null) {
            pluginManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs the same teardown as onActivityDestroy, after the base class's own onDestroy.
        onActivityDestroy();
    }

    public static class WXWVEventListener implements WVEventListener {

        public WXSDKInstance mWXSDKInstance;

        @Override
        public WVEventResult onEvent(int stage, WVEventContext event, Object... args) {
            try {
                // event 3013 is forwarded to the Weex instance as a global event
                if (stage == 3013) {
                    // Events with no args, or arriving after destroy has cleared the instance, are
                    // ignored.
                    if (args != null && mWXSDKInstance != null) {
                        Map<String, Object> eventData = new HashMap<>();
                        // When args[2] is present, it is parsed as a JSON object whose entries
                        // become the event data. args[1] is the event name, or an empty string if
                        // it is null.
                        if (args.length >= 3) {
                            JSONObject tm = JSON.parseObject(args[2].toString());
                            Set<String> keys = tm.keySet();
                            for (String key : keys) {
                                eventData.put(key, tm.get(key));
                            }
                        }
                        mWXSDKInstance.fireGlobalEventCallback(args[1] == null ? "" : args[1].toString(), eventData);
                    }
                }
            } catch (Exception e) {
                // Any parse or dispatch exception is printed and swallowed, so the listener always
                // returns null.
                e.printStackTrace();
            }
            return null;
        }

        public void setWXSDKInstance(WXSDKInstance sdkInstance) {
            mWXSDKInstance = sdkInstance;
        }

        public void destroy() {
            // Once cleared, later 3013 events do nothing even while the listener is still
            // registered.
            this.mWXSDKInstance = null;
        }


    }

}
