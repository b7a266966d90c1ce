// Stand-in for the mini-app engine (outside code): the base of an engine that runs one app's pages: its id, the node
// (app) it runs for, its start parameters, the renders (pages on screen, topmost last) and workers it made. The
// kernel inits it, then asks it for a render per page and a worker for the app's script.
package com.alibaba.ariver.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.EngineRouter;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.engine.api.worker.Worker;
import com.alibaba.ariver.kernel.api.node.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseEngineImpl implements RVEngine {
    private final Node node;
    private InitParams initParams;
    private final List<Render> renders = new ArrayList<>();
    private final Map<String, Worker> workers = new ConcurrentHashMap<>();

    public BaseEngineImpl(String engineId, Node parent) {
        this.node = parent;
    }

    public String getAppId() {
        App app = node == null ? null : node.bubbleFindNode(App.class);
        return app == null ? null : app.getAppId();
    }

    public Bundle getStartParams() {
        return initParams == null ? null : initParams.startParams;
    }

    public abstract String getInstanceId();

    public void init(InitParams params, EngineInitCallback initCallback) {
        initParams = params;
    }

    public abstract void setup(Bundle params, Bundle environmentParams, EngineSetupCallback setupCallback);

    public abstract Render createRender(Activity activity, Node parent, CreateParams params);

    public abstract Worker createWorker(Context context, Node node, String appId, String workerName);

    public abstract boolean isReady();

    /** The kernel shows a render the engine made (it becomes the top one). */
    public synchronized void pushRender(Render render) {
        renders.add(render);
    }

    public synchronized Render getTopRender() {
        return renders.isEmpty() ? null : renders.get(renders.size() - 1);
    }

    /** The kernel keeps a worker the engine made under its id. */
    public void registerWorker(String workerId, Worker worker) {
        workers.put(workerId, worker);
    }

    @Override
    public EngineRouter getEngineRouter() {
        return new EngineRouter() {
            @Override
            public Worker getWorkerById(String workerId) {
                return workerId == null ? null : workers.get(workerId);
            }
        };
    }

    public void onDestroy() {
        synchronized (this) {
            renders.clear();
        }
        workers.clear();
    }
}
