package common.seller.app.core.foundation.config.timeout;

/**
 * How long (ms) a plugin page may take to load.
 */
public class TimeoutConfig {
    /**
     * Volatile, so a value set from any thread is seen by the next page load.
     */
    public static volatile int timeout = 10 * 1000;

    public static void setTimeout(int timeoutMs) {
        timeout = timeoutMs;
    }
}
