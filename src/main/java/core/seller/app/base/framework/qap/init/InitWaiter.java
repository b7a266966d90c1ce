/*
 * Polls the shared initialization state every 50 ms until it reports finished or the uptime
 * deadline passes. The result is true only when initialization finished.
 */
package core.seller.app.base.framework.qap.init;

import android.os.SystemClock;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * Waits (blocking) until the app's initialization has finished, at most the given time.
 */
public class InitWaiter {

    public static boolean await(long timeoutMs) {
        long end = SystemClock.uptimeMillis() + timeoutMs;
        while (!AppContextHolder.getInitializationState().isFinishInitialization()) {
            if (SystemClock.uptimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }
}
