// Stand-in for the mini-app engine (outside code): the worker that would run an app's script (its logic side) on a JS
// engine, which this host has none of: it keeps the app, its id, its plugins and versions, its own thread (handler)
// and its ready states (bridge ready, render ready), which the engine sets in order on that thread.
package app.core.kit.worker.jsi.bridge;

import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.worker.Worker;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsiWorker implements Worker {
    private App app;
    private final Map<String, String> pluginVersions = new HashMap<>();
    private final HandlerThread thread;
    private Handler handler;
    private String workerId;
    private volatile boolean bridgeReady;
    private volatile boolean renderReady;
    private volatile boolean destroyed;

    public JsiWorker(App app, String workerName, List<PluginModel> plugins, Object startParams, Object preloadContext) {
        this.app = app;
        if (plugins != null) {
            for (PluginModel plugin : plugins) {
                pluginVersions.put(plugin.getAppId(), plugin.getDeveloperVersion());
            }
        }
        thread = new HandlerThread("Worker-" + workerName);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** Made ahead of its app's start (a worker made here is made for its app). */
    public boolean isPreload() {
        return false;
    }

    public JSONObject getPreloadContext() {
        return null;
    }

    public int getAppxHash() {
        return 0;
    }

    public void updateWorkerApp(App app) {
        this.app = app;
    }

    public void updateWorkerHandler(App app) {
        handler = new Handler(thread.getLooper());
    }

    public Handler getWorkerHandler() {
        return handler;
    }

    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }

    public boolean hasPlugin(String pluginId) {
        return pluginVersions.containsKey(pluginId);
    }

    public String getPluginVersion(String pluginId) {
        return pluginVersions.get(pluginId);
    }

    /** The page's bridge is ready for the app's script. */
    public void AlipayJSBridgeReady() {
        bridgeReady = true;
    }

    public boolean isBridgeReady() {
        return bridgeReady;
    }

    public void setRenderReady() {
        renderReady = true;
    }

    public boolean isRenderReady() {
        return renderReady;
    }

    public Object getJsApiHandler() {
        return null;
    }

    @Override
    public void destroy() {
        destroyed = true;
        thread.quitSafely();
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
