/*
 * Acts as a view-less Weex instance that stands for a whole app rather than a page, so Weex's
 * dispatch can reach the app worker. Setting the ids also registers it with the render manager. JS
 * exceptions and render errors are logged and forwarded to a worker state listener, which destroy
 * clears.
 */
package com.taobao.windmill.rt.weex.app;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.taobao.weex.WXSDKManager;
import com.taobao.windmill.rt.app.IDummyInstance;
import com.taobao.windmill.rt.worker.AppWorker;

import java.util.Map;

/**
 * 用来接收Weex dispatcher 机制
 */
public class DummySDKInstance extends WMLSDKInstance implements IDummyInstance {


    /**
     * May be null, in which case exceptions and errors are only logged.
     */
    public AppWorker.WorkerStateListener workerStateListener;

    public DummySDKInstance(Context context) {
        super(context);
    }

    @Override
    public void setAppAndClientId(String mAppId, String mClientId) {
        super.setAppAndClientId(mAppId, mClientId);
        // Runs after super has stored appId, since getInstanceId here returns that id.
        WXSDKManager.getInstance().getWXRenderManager().registerInstance(this);
    }

    @Override
    public synchronized void destroy() {
        workerStateListener = null;
        super.destroy();
    }

    @Override
    public View getRootView() {
        // No view is ever created for this instance.
        return null;
    }

    @Override
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        super.fireGlobalEventCallback(eventName, params);
    }


    @Override
    public String getInstanceId() {
        return getAppId();
    }

    @Override
    public void onJSException(String instanceId, String exception, String jsStack) {
        Log.e("DummySDKInstance", "JS Exception: " + instanceId + ", " + exception + ", " + jsStack);
        if (workerStateListener != null) {
            workerStateListener.onException(instanceId, exception, jsStack);
        }
    }

    @Override
    public void onRenderError(String event, String error) {
        Log.e("DummySDKInstance", "JS Error: " + event + ", " + error);
        if (workerStateListener != null) {
            workerStateListener.onError(event, error);
        }
    }

    @Override
    public void setWorkerStateListener(AppWorker.WorkerStateListener listener) {
        this.workerStateListener = listener;
    }

}
