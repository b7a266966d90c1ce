package threading;

import android.os.HandlerThread;

/**
 * Ends handler threads.
 */
public class ThreadUtils {
    /** Lets the messages already due run, then ends the thread. */
    public static void quit(HandlerThread thread) {
        // Messages due later than now are dropped, not run.
        thread.quitSafely();
    }
}
