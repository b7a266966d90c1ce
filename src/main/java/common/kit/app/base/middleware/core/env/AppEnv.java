/*
 * Runs work on the main thread and exposes the request config, on top of the application context
 * holder it extends.
 */
package common.kit.app.base.middleware.core.env;

import android.os.Handler;
import android.os.Looper;

import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.core.env.MtopConfig;

/**
 * The application context and run state under the name AppEnv (see AppContextHolder).
 */
public class AppEnv extends AppContextHolder {

    /**
     * Tied to the main looper when the class loads, so every runnable posted through it runs on
     * the main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static MtopConfig getMtopConfig() {
        return MtopConfig.getInstance();
    }
}
