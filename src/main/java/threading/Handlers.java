package threading;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.taobao.taopai.exception.CalledFromWrongThreadException;

/**
 * Thread checks and tagged posts on handlers.
 */
public class Handlers {
    /** Throws unless called on the handler's thread. */
    public static void checkThread(Handler handler) {
        Looper looper = handler.getLooper();
        // Compares threads, not loopers. The check passes only on the looper's own thread.
        if (looper.getThread() != Thread.currentThread()) {
            throw new CalledFromWrongThreadException(looper.getThread());
        }
    }

    /** Posts the command tagged with the token, so that removeCallbacksAndMessages(token) drops it. */
    public static void post(Handler handler, Runnable command, Object token) {
        // Posting at the current uptime runs as soon as a plain post would. This overload is used
        // only to attach the token.
        handler.postAtTime(command, token, SystemClock.uptimeMillis());
    }
}
