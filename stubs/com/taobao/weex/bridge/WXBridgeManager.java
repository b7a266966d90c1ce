// Stand-in for the maker's JS page engine (outside code): the JS bridge. There is no JS engine; module calls by name are
// dispatched to the registered Java modules, and callback answers go to the receiver set by the host
// (the JS side stand-in).
package com.taobao.weex.bridge;

import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import java.util.List;
import java.util.Map;

public class WXBridgeManager {

    public enum BundType {
        Vue, Rax, Others
    }

    /** Receives what native code sends back to JS. */
    public interface JSReceiver {
        void onCallback(String instanceId, String callbackId, Object data, boolean keepAlive);

        void onEvent(String instanceId, String ref, String type, Map<String, Object> data);
    }

    private static final WXBridgeManager sInstance = new WXBridgeManager();
    private Handler mJSHandler;
    private JSReceiver mReceiver;

    public static WXBridgeManager getInstance() {
        return sInstance;
    }

    public synchronized Handler getJSHandler() {
        if (mJSHandler == null) {
            HandlerThread thread = new HandlerThread("WeexJSBridgeThread");
            thread.start();
            mJSHandler = new Handler(thread.getLooper());
        }
        return mJSHandler;
    }

    public void post(Runnable r) {
        getJSHandler().post(r);
    }

    /**
     * The token is ignored here; the real engine tags the message with it.
     */
    public void post(Runnable r, Object token) {
        getJSHandler().post(r);
    }

    public void setJSReceiver(JSReceiver receiver) {
        mReceiver = receiver;
    }

    public void callbackJavascript(String instanceId, String callbackId, Object data, boolean keepAlive) {
        JSReceiver receiver = mReceiver;
        if (receiver != null) {
            receiver.onCallback(instanceId, callbackId, data, keepAlive);
        }
    }

    /**
     * domChanges is dropped here; the real engine passes it on to JS.
     */
    public void fireEventOnNode(String instanceId, String ref, String type, Map<String, Object> data, Map<String, Object> domChanges) {
        JSReceiver receiver = mReceiver;
        if (receiver != null) {
            receiver.onEvent(instanceId, ref, type, data);
        }
    }

    public Object callModuleMethod(String instanceId, String moduleStr, String methodStr, List<?> args) {
        return WXModuleManager.callModuleMethod(instanceId, moduleStr, methodStr, args);
    }

    public Object callComponentMethod(String instanceId, String ref, String methodStr, List<?> args) {
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        return instance == null ? null : instance.callComponentMethod(ref, methodStr, args);
    }
}
