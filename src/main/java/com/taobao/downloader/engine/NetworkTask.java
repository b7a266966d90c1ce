package com.taobao.downloader.engine;

import com.taobao.downloader.api.Request;
import com.taobao.downloader.impl.DefaultRetryPolicy;

/**
 * Runs a request's download on a network thread, retrying as its policy allows, then finishes it.
 * Tasks waiting for a thread (the pool's queue orders them) go in their requests' order.
 */
public class NetworkTask implements Runnable, Comparable<NetworkTask> {
    private final Request request;

    public NetworkTask(Request request) {
        this.request = request;
    }

    @Override
    public int compareTo(NetworkTask another) {
        return request.compareTo(another.request);
    }

    @Override
    public void run() {
        request.listener.onStart();
        // With no retry policy the default retry count applies. The count is the number of retries
        // after the first load.
        int retries = request.retryPolicy != null ? request.retryPolicy.getRetryCount() : DefaultRetryPolicy.DEFAULT_MAX_RETRIES;
        LoaderEngine engine = new LoaderEngine(request);
        for (int attempt = 0; ; attempt++) {
            if (request.checkIsPauseOrCancel()) {
                break;
            }
            boolean retry = engine.load();
            // Attempt 0 is the first load, so a retry count of 2 allows at most 3 loads. A pause
            // or cancel during a load also ends the loop.
            if (!retry || attempt >= retries || request.checkIsPauseOrCancel()) {
                break;
            }
            // Clears the request's status before the next load.
            request.resetStatus();
        }
        // Runs after every exit from the loop, whether the load finished, was paused or was
        // canceled.
        request.finish();
    }
}
