package lib.platform.qap.core.config;

import android.util.Log;

/** The runtime's log level (android.util.Log priorities); verbose logging below 5. */
public class LogLevelConfig {
    /**
     * Starts at Log.INFO (4). Any int is stored without checking.
     */
    private static int sLevel = Log.INFO;

    public static int getLevel() {
        return sLevel;
    }

    public static void setLevel(int level) {
        sLevel = level;
    }
}
