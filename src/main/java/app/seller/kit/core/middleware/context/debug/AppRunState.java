package app.seller.kit.core.middleware.context.debug;

import android.os.Handler;
import android.os.Looper;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * The app's run state under the name AppRunState (see AppContextHolder): the top activity, the
 * main thread and the gateway country.
 */
public class AppRunState extends AppContextHolder {

    /**
     * The single shared instance; getInstance always returns this same object.
     */
    private static final AppRunState sInstance = new AppRunState();
    /**
     * Bound to the main looper, so post and postDelayed run their tasks on the main thread
     * whichever thread calls them.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static AppRunState getInstance() {
        return sInstance;
    }

    public static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }
}
