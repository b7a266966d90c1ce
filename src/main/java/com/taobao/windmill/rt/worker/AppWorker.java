package com.taobao.windmill.rt.worker;

/**
 * The worker that runs a mini app's logic (its app JS) apart from its pages.
 */
public interface AppWorker {

    interface WorkerStateListener {
        void onWorkerStateChanged(String state);
    }
}
