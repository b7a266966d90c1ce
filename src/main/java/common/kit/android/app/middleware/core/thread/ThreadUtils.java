package common.kit.android.app.middleware.core.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Runs at once when already on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the work runs inline and finishes before the caller goes on.
        // Elsewhere it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
