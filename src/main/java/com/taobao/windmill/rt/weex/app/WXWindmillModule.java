/*
 * Weex module that gives page JavaScript an onmessage/postMessage channel. onmessage stores the JS
 * callback and registers the module as the instance's message receiver, which flushes queued
 * messages into that callback. postMessage stamps the sender's client id and hands the data to
 * AppManager under the app id. destroy detaches the receiver on the bridge thread.
 */
package com.taobao.windmill.rt.weex.app;

import android.util.Log;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.windmill.rt.render.AppRenderer;

import common.wml.kernel.app.AppManager;

import java.util.Map;

/**
 * Windmill模块，提供onmessage/postMessage通信API
 */

public class WXWindmillModule extends WXSDKEngine.DestroyableModule implements AppRenderer.MessageReceiver {
    /**
     * Invoked with invokeAndKeepAlive so one callback fires once per message.
     */
    public JSCallback mOnMessageCallback;

    @Override
    public void destroy() {
        if (mWXSDKInstance != null && mWXSDKInstance instanceof WMLSDKInstance) {
            // The receiver is cleared through WXBridgeManager.post instead of on the caller's
            // thread; after that, new messages queue on the instance.
            WXBridgeManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ((WMLSDKInstance)mWXSDKInstance).setMessageReceiver(null);
                }
            });
        }
    }

    private String getAppId() {

        // Both getters return null when the module sits on a plain Weex instance.
        if (mWXSDKInstance == null || !(mWXSDKInstance instanceof WMLSDKInstance)) {
            return null;
        }

        return ((WMLSDKInstance)mWXSDKInstance).getAppId();

    }

    private String getClientId() {

        if (mWXSDKInstance == null || !(mWXSDKInstance instanceof WMLSDKInstance)) {
            return null;
        }

        return ((WMLSDKInstance)mWXSDKInstance).getClientId();

    }

    @Override
    public void onMessage(Object message) {
        if (mOnMessageCallback != null) {
            mOnMessageCallback.invokeAndKeepAlive(message);
        }
    }

    @JSMethod
    public void onmessage(JSCallback callback) {
        // Stored before registering, because registration may at once deliver queued messages
        // through onMessage to this callback.
        mOnMessageCallback = callback;
        if (mWXSDKInstance != null
            && mWXSDKInstance instanceof WMLSDKInstance) {
            WMLSDKInstance mDelegate = (WMLSDKInstance)mWXSDKInstance;
            mDelegate.setMessageReceiver(this);
        }
        Log.d("WMLModule", "register onMessage callback [" + getAppId() + "#" + getClientId() + "] ");
    }

    @JSMethod
    public void postMessage(Map<String, Object> data) {
        // Mutates the caller's map; any existing origin key is replaced.
        data.put("origin", getClientId());
        Log.e("WRuntime-native", "WXWindmillModule get message");
        AppManager.getInstance().postMessage(getAppId(), getClientId(), (Object) data);
        Log.d("WMLModule", "postMessage [" + getAppId() + "#" + getClientId() + "] " + data);
    }
}
