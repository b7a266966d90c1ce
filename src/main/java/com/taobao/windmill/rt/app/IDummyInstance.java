package com.taobao.windmill.rt.app;

import com.taobao.windmill.rt.worker.AppWorker;

/**
 * The page-engine instance a runtime keeps with no page of its own, for bridge calls from its worker.
 */
public interface IDummyInstance {
    String getInstanceId();

    /**
     * The listener hears the worker's state changes, errors and script exceptions.
     */
    void setWorkerStateListener(AppWorker.WorkerStateListener listener);
}
