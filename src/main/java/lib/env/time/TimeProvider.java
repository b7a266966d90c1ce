package lib.env.time;

/**
 * The clock token expiries are compared with: the device's wall clock, moved by a set offset (a
 * server's clock when one is known).
 */
public final class TimeProvider {
    /**
     * Zero until syncTo runs, so currentTime is then the device clock. volatile so a sync is seen
     * on every thread.
     */
    private static volatile long offset;

    private TimeProvider() {
    }

    public static long currentTime() {
        return System.currentTimeMillis() + offset;
    }

    /** Takes a server's time (ms) as now. */
    public static void syncTo(long serverTime) {
        // For example, server 1,000,500 against device 1,000,000 gives offset 500.
        offset = serverTime - System.currentTimeMillis();
    }
}
