package sdk.qap.engine.core.config;

import android.util.Log;

import com.qap.sdk.core.debug.QAPDebugSettings;

/** Runtime switches of the package engine. */
public class EnvironmentConfig {
    private static final EnvironmentConfig sInstance = new EnvironmentConfig();
    /**
     * Always Log.INFO: this class has no setter, so every caller gets the same level.
     */
    private static int sLogLevel = Log.INFO;

    public static EnvironmentConfig getInstance() {
        return sInstance;
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    /** A plugin in debug mode serves its H5 files from its debug (test) package. */
    public boolean isUsePackage(String spaceId, String pluginId) {
        return QAPDebugSettings.getInstance().isDebugEnabled(spaceId, pluginId);
    }
}
