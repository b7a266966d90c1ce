/*
 * Runs jobs one at a time on a single background thread, in the order they were posted; delayed
 * jobs wait in the same queue.
 */
package executor;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for the beauty engine's helper jobs (requests, reports).
 */
public class TaskExecutor {
    /**
     * Created when the class loads, so the thread starts on the first use of TaskExecutor.
     */
    private static final TaskExecutor sInstance = new TaskExecutor();
    private final Handler handler;

    private TaskExecutor() {
        HandlerThread thread = new HandlerThread("queen-task");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static TaskExecutor getInstance() {
        return sInstance;
    }

    public void execute(Runnable task) {
        handler.post(task);
    }

    public void executeDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
