package com.global.seller.center.middleware.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs background work on a small pool of named daemon threads.
 */
public class TaskExecutor {
    public static final TaskExecutor INSTANCE = new TaskExecutor();

    /**
     * At most four threads; further tasks wait in an unbounded queue. Daemon threads do not keep
     * the process from exiting.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        // Guarded by newThread being synchronized.
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TaskExecutor-" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /** Runs the task on the shared pool at normal priority. */
    public static void execute(Runnable task, String name) {
        INSTANCE.execute(task, name, false);
    }

    /** name names the task for logs; lowPriority runs it below normal thread priority. */
    public void execute(final Runnable task, String name, final boolean lowPriority) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (lowPriority) {
                    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                }
                try {
                    task.run();
                } finally {
                    // Pool threads are reused, so priority is reset after every task. Otherwise
                    // one low-priority task would slow later tasks on that thread.
                    Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                }
            }
        });
    }

    /** Runs the task on the shared pool. */
    public static void post(Runnable task) {
        // Skips the priority handling; the task runs at normal priority, which the wrapper
        // restores after each task.
        INSTANCE.executor.execute(task);
    }

    /** Runs the task on the main thread. */
    public static void postUI(Runnable task) {
        postUIDelay(task, 0);
    }

    /** Runs the task on the main thread after delayMillis. */
    public static void postUIDelay(Runnable task, long delayMillis) {
        // Even with delay 0 the task is queued on the main looper, never run inline.
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
