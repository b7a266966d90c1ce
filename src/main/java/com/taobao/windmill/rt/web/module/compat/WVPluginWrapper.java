/*
 * Exposes a Windmill JS bridge module as a WindVane plugin. initialize looks up a factory by the
 * plugin alias and creates a single bridge instance. execute resolves each action to a method
 * invoker, builds an invoke context with the page's unwrapped context, its URL and an event proxy,
 * parses the params as JSON and invokes the method. onDestroy releases the instance. initialize
 * must run before execute, which returns false if the factory or instance is missing, the action
 * is unknown, or the call throws.
 */
package com.taobao.windmill.rt.web.module.compat;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import common.windmill.runtime.bridge.callback.invoker.MethodInvoker;
import common.windmill.runtime.bridge.web.context.windvane.WVJSInvokeContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.module.base.JSBridgeFactory;

import java.util.Map;

public class WVPluginWrapper extends WVApiPlugin {
  public JSBridge bridgeInstance;
  public JSBridgeFactory factory;

  @Override
  public boolean execute(String action, String params, WVCallBackContext callbackContext) {
    if (factory != null && bridgeInstance != null) {
        MethodInvoker function = factory.getMethodInvoker(action);
        if (function != null) {
          JSInvokeContext<IWVWebView> jsContext = new WVJSInvokeContext(mWebView, callbackContext);

          Context ctx = callbackContext.getWebview().getContext();
          // Passes the module the context that the MutableContextWrapper holds, not the wrapper
          // itself.
          if (ctx instanceof MutableContextWrapper) {
            ctx = ((MutableContextWrapper)ctx).getBaseContext();
          }
          jsContext.setContext(ctx);
          jsContext.setUrl(callbackContext.getWebview().getUrl());
          // Local and global events both go through the same callback fireEvent, with the payload
          // serialized to a JSON string.
          jsContext.setEventProxy(new JSInvokeContext.EventProxy() {
            @Override
            public void fireEvent(String type, Map<String, Object> param) {
              callbackContext.fireEvent(type, JSON.toJSONString(param));
            }

            @Override
            public void fireGlobalEvent(String type, Map<String, Object> param) {
              callbackContext.fireEvent(type, JSON.toJSONString(param));
            }
          });
          try {
            JSONObject object = JSON.parseObject(params);
            Object result = function.invoke(bridgeInstance, object, jsContext, null);
            // A null result sends nothing from here; any reply has to come through the jsContext
            // passed to the method.
            if (result != null) {
              jsContext.succeed(result);
            }
            // Returns true once the method has run, whether or not a result was sent.
            return true;
          } catch (Exception e) {
            e.printStackTrace();
            return false;
          }
        }
      return false;
    }
    return false;
  }

  @Override
  public void initialize(Context context, IWVWebView iWVWebView, Object params, String alias) {
    super.initialize(context, iWVWebView, params, alias);

    // Lookup or creation failures are logged and leave factory or bridgeInstance null, so execute
    // later returns false.
    try {
      factory = WMLModuleManager.getFactory(alias);
      if (factory != null) {
        bridgeInstance = factory.createInstance();
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (bridgeInstance != null) {
      bridgeInstance.onDestroy();
    }
    // Cleared so that a later execute call returns false.
    bridgeInstance = null;
  }
}
