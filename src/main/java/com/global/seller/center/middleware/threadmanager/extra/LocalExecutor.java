package com.global.seller.center.middleware.threadmanager.extra;

import com.global.seller.center.middleware.thread.TaskExecutor;

import java.util.concurrent.Executor;

/**
 * The executor local work (image decoding and the like) runs on: the app's shared pool.
 */
public class LocalExecutor {

    public static Executor getExecutor() {
        // Shares TaskExecutor's four threads, so long work here delays the other pool tasks.
        return TaskExecutor.getInstance().executor;
    }
}
