// Stand-in for the task coordinator library (outside code): runs tasks on a background pool.
package com.taobao.android.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Coordinator {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    /** A task with a name (used for tracing). */
    public abstract static class TaggedRunnable implements Runnable {
        protected final String tag;

        public TaggedRunnable(String tag) {
            this.tag = tag;
        }

        @Override
        public String toString() {
            return tag;
        }
    }

    public static void postTask(TaggedRunnable runnable) {
        sExecutor.execute(runnable);
    }

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
