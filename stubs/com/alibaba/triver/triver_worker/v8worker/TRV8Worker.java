// Stand-in for the mini-app engine (outside code): the worker that would run an app's script on the V8 engine, which
// this host lacks: like the JSI worker, it keeps the app, its plugins, its thread and ready states.
package com.alibaba.triver.triver_worker.v8worker;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.List;

import app.core.kit.worker.jsi.bridge.JsiWorker;

public class TRV8Worker extends JsiWorker {
    public TRV8Worker(App app, String workerName, List<PluginModel> plugins, Object startParams, Object preloadContext) {
        super(app, workerName, plugins, startParams, preloadContext);
    }
}
