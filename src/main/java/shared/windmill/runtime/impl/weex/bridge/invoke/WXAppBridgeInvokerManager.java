package shared.windmill.runtime.impl.weex.bridge.invoke;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.mixed.module.WVBridgeInvoker;
import com.taobao.windmill.rt.module.AppBridgeInvokerManager;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.weex.module.invoke.WXFailCallback;
import com.taobao.windmill.rt.weex.module.invoke.WXSuccessCallback;

import common.wml.kernel.runtime.bridge.BridgeCallbackContext;
import common.wml.kernel.runtime.bridge.Invocation;
import shared.windmill.runtime.impl.weex.app.WeexAppContext;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The bridges a page-engine app's caller (its worker, or a page by its id) calls: a page-engine module
 * by its name answers through the engine's callbacks, on the caller's engine instance; any other name
 * is a web-container plugin (the container's own bridges are plugins too), called on a page-less web
 * view. Either answer goes back to the caller as a message.
 */
public class WXAppBridgeInvokerManager extends AppBridgeInvokerManager {
    /**
     * Static and atomic, so every call in the process gets a distinct callback id, starting at 1.
     */
    private static final AtomicLong CALLBACK_IDS = new AtomicLong();
    public final WeexAppContext appContext;
    public final WVBridgeInvoker webInvoker;

    public WXAppBridgeInvokerManager(WeexAppContext appContext, String pageId) {
        super(appContext, pageId);
        this.appContext = appContext;
        this.webInvoker = new WVBridgeInvoker(appContext, pageId);
    }

    @Override
    public boolean invoke(String module, String method, Object params, JSInvokeContext context) {
        // A string is passed on as JSON text as it is, other params are serialised, and null stays
        // null.
        String text = params == null || params instanceof String ? (String) params : JSON.toJSONString(params);
        Invocation invocation = new Invocation(module, method, text, String.valueOf(CALLBACK_IDS.incrementAndGet()));
        // A name with a windmill module factory goes to the web container even when the page
        // engine also has a module of that name.
        if (WMLModuleManager.getFactory(module) == null && WXModuleManager.hasModule(module)) {
            BridgeCallbackContext answer = new BridgeCallbackContext(appContext.getInstanceId(), category, module,
                    method, invocation.callbackId);
            // The module runs on the engine instance the web invoker holds for this category, but
            // the answer is addressed to the app's own instance id. Null params are sent as an
            // empty object.
            WXModuleManager.callModuleMethod(webInvoker.getSDKInstance(category).getInstanceId(), module, method,
                    Arrays.asList(JSON.parse(text == null ? "{}" : text), new WXSuccessCallback(answer), new WXFailCallback(answer)));
        } else {
            webInvoker.invokeBridge(invocation);
        }
        // Always true on either path; how the call went is known only from its answer.
        return true;
    }

    @Override
    public synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handed to the web invoker as well, so its plugins see results too.
        webInvoker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web invoker's plugins are torn down with the manager.
        webInvoker.onDestroy();
    }
}
