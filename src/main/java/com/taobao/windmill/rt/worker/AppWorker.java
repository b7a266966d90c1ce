package com.taobao.windmill.rt.worker;

/**
 * The worker that runs a mini app's logic (its app JS) apart from its pages.
 */
public interface AppWorker {

    interface WorkerStateListener {
        /**
         * The new state comes as text.
         */
        void onWorkerStateChanged(String state);

        /** A script error the worker's page-engine instance reports. */
        void onException(String instanceId, String exception, String jsStack);

        /**
         * A worker error, named by its event.
         */
        void onError(String event, String error);
    }
}
