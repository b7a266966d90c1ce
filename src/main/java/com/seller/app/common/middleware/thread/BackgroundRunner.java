package com.seller.app.common.middleware.thread;

import com.global.seller.center.middleware.thread.TaskExecutor;

/**
 * Runs a named task off the main thread (on the shared TaskExecutor).
 */
public class BackgroundRunner {

    public static void run(Runnable task, String name) {
        // name is handed to TaskExecutor as given; no default is filled in for null.
        TaskExecutor.execute(task, name);
    }
}
