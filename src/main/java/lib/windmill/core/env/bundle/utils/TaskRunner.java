/*
 * Wraps one Runnable so it can run on a shared background pool through start() or on the caller's
 * thread through run(). The Builder collects the task before build.
 */
package lib.windmill.core.env.bundle.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a container task: start() on a background thread, run() on the calling one.
 */
public class TaskRunner {
    /**
     * One cached pool serves every runner. It reuses idle threads and makes new ones on demand, so
     * concurrent start() calls don't queue behind each other.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    public final Runnable task;

    TaskRunner(Runnable task) {
        this.task = task;
    }

    public void start() {
        BACKGROUND.execute(task);
    }

    public void run() {
        task.run();
    }

    public static class Builder {
        private Runnable task;

        public Builder task(Runnable task) {
            this.task = task;
            return this;
        }

        public Builder setTask(Runnable task) {
            return task(task);
        }

        public TaskRunner build() {
            return new TaskRunner(task);
        }
    }
}
