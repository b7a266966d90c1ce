package common.seller.app.core.middleware.thread;

import com.global.seller.center.middleware.thread.TaskExecutor;

/**
 * Runs a named task off the calling thread (on the shared TaskExecutor).
 */
public class ThreadUtil {

    public static void runAsync(Runnable task, String name) {
        // The name goes to TaskExecutor with the task; this returns without waiting.
        TaskExecutor.execute(task, name);
    }
}
