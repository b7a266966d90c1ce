package com.taobao.downloader.api;

import android.content.Context;

import com.taobao.downloader.util.DLog;

/**
 * Process-wide holder of the single download request queue.
 */
public class DLFactory {
    public RequestQueue mRequestQueue;
    public static final String TAG = "DLFactory";

    public static DLFactory getInstance() {
        return SingletonHolder.mInstance;
    }

    /**
     * Returns a Download RequestQueue for dispatching DownloadRequests
     *
     * @return Download RequestQueue
     */
    public RequestQueue getRequestQueue() {
        // Null until init has run.
        return mRequestQueue;
    }

    /**
     * @param context Context of Application
     * @param config  QueueConfig
     */
    public synchronized void init(Context context, QueueConfig config) {
        // Only the first init builds and starts the queue; later calls, even with another config,
        // are logged and ignored.
        if (mRequestQueue == null) {
            DLog.i(TAG, "init", null);
            mRequestQueue = new RequestQueue(context, config);
            mRequestQueue.start();
        } else {
            DLog.w(TAG, "init fail as already complete", null);
        }
    }

    /**
     * @param context context of Application
     */
    @Deprecated
    public void init(Context context) {
        // Passes a null config; whatever RequestQueue does with null decides the defaults.
        init(context, null);
    }

    /**
     * Holder class gives lazy, thread-safe creation of the singleton on first getInstance.
     */
    public static class SingletonHolder {
        public static DLFactory mInstance = new DLFactory();
    }

    private DLFactory() {
    }
}
