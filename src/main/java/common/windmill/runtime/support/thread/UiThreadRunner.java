package common.windmill.runtime.support.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the UI thread: at once when called there, else posted to it.
 */
public class UiThreadRunner {
    private static final UiThreadRunner INSTANCE = new UiThreadRunner();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UiThreadRunner getInstance() {
        return INSTANCE;
    }

    public void runOnUiThread(Runnable task) {
        // On the main thread the task finishes before this returns; from other threads it runs
        // later, in the order posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
