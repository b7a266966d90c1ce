package com.qap.sdk.core.debug;

import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which plugins are in debug mode (their data is kept in the debug data source and their qap://
 * pages load from the debug base url).
 */
public class QAPDebugSettings {
    private static final QAPDebugSettings sInstance = new QAPDebugSettings();
    /**
     * A concurrent set, so plugins can be toggled and checked from different threads without a
     * lock.
     */
    private final Set<String> debugPlugins = ConcurrentHashMap.newKeySet();
    private String debugBaseUrl;

    public static QAPDebugSettings getInstance() {
        return sInstance;
    }

    private static String key(String spaceId, String pluginId) {
        // ("s", "p") gives "s/p"; a null spaceId gives "null/p".
        return spaceId + "/" + pluginId;
    }

    public void setDebugEnabled(String spaceId, String pluginId, boolean enabled) {
        if (enabled) {
            debugPlugins.add(key(spaceId, pluginId));
        } else {
            debugPlugins.remove(key(spaceId, pluginId));
        }
    }

    public boolean isDebugEnabled(String spaceId, String pluginId) {
        // A null or empty plugin id is never in debug mode, whatever was set for it.
        return !TextUtils.isEmpty(pluginId) && debugPlugins.contains(key(spaceId, pluginId));
    }

    /** Same as {@link #isDebugEnabled}. */
    public boolean a(String spaceId, String pluginId) {
        return isDebugEnabled(spaceId, pluginId);
    }

    public String getDebugBaseUrl() {
        return debugBaseUrl;
    }

    public void setDebugBaseUrl(String debugBaseUrl) {
        this.debugBaseUrl = debugBaseUrl;
    }
}
