// Stand-in for the maker's offline-resource cache (outside code): how long (ms) a caller waits for a package update.
package config;

public class TimeoutConfig {
    private static volatile long updateTimeout = 5000;

    public static long getUpdateTimeout() {
        return updateTimeout;
    }
}
