/*
 * Extends the Weex instance with an app id and client id, a render-error listener and a message
 * mailbox. dispatchMessage hands a message to the registered receiver or queues it.
 * setMessageReceiver then delivers the queue in arrival order, so messages sent before the page
 * registers a receiver still arrive.
 */
package com.taobao.windmill.rt.weex.app;

import android.content.Context;
import android.util.Log;

import shared.windmill.runtime.impl.weex.bridge.WMLNativeInvokeHelper;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.NativeInvokeHelper;
import com.taobao.windmill.rt.app.IRenderInstance;
import com.taobao.windmill.rt.render.AppRenderer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WMLSDKInstance extends WXSDKInstance implements IRenderInstance {
    public OnRenderErrorListener renderErrorListener;
    public AppRenderer.MessageReceiver messageReceiver;
    /**
     * Created lazily on the first message that has no receiver; a copy-on-write list, drained from
     * the front.
     */
    public List<Object> pendingMessages;

    public String appId;
    public String clientId;

    public WMLSDKInstance(Context context) {
        super(context);
    }

    public void setAppAndClientId(String appId, String clientId) {
        this.appId = appId;
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    @Override
    public NativeInvokeHelper getNativeInvokeHelper() {
        // Builds a new helper on every call, bound to getInstanceId, which a subclass may
        // override.
        return new WMLNativeInvokeHelper(getInstanceId());
    }

    @Override
    public void onRenderError(String errCode, String msg) {
        // Without a listener the error goes nowhere from here.
        if (renderErrorListener != null) {
            renderErrorListener.onRenderError(
                    this,
                    errCode,
                    msg);
        }
    }

    public String getAppId() {
        return appId;
    }

    public void setRenderErrorListener(OnRenderErrorListener renderErrorListener) {
        this.renderErrorListener = renderErrorListener;
    }

    public void dispatchMessage(Object message) {
        if (messageReceiver != null) {
            messageReceiver.onMessage(message);
        } else {
            // 接收者未注册时先缓存消息，注册后再派发
            if (pendingMessages == null) {
                pendingMessages = new CopyOnWriteArrayList<>();
            }
            pendingMessages.add(message);
            Log.e("WMLSDKInstance", "message receiver is null, drop message: " + message);
        }

    }

    public void setMessageReceiver(AppRenderer.MessageReceiver messageReceiver) {
        this.messageReceiver = messageReceiver;
        // Setting null only detaches, and queued messages wait for the next non-null receiver. For
        // example, with A and B queued, a new receiver gets A then B, and the list ends empty.
        if (messageReceiver != null && pendingMessages != null && pendingMessages.size() > 0) {
            while (!pendingMessages.isEmpty()) {
                messageReceiver.onMessage(pendingMessages.remove(0));
            }
        }
    }


    public interface OnRenderErrorListener {
        void onRenderError(WXSDKInstance instance, String errCode, String msg);
    }

}
