// Stand-in for the maker's remote config SDK (outside code): no remote config is fetched, so every
// namespace is empty and getConfig answers the caller's default; listeners are kept.
package com.taobao.orange;

import java.util.HashMap;
import java.util.Map;

public class OrangeConfig {

    private static final OrangeConfig sInstance = new OrangeConfig();

    private final Map<String, Object> listeners = new HashMap<>();

    public static OrangeConfig getInstance() {
        return sInstance;
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        return defaultValue;
    }

    public Map<String, String> getConfigs(String namespace) {
        return null;
    }

    public synchronized void registerListener(String[] namespaces, OConfigListener listener, boolean append) {
        for (String namespace : namespaces) {
            listeners.put(namespace, listener);
        }
    }

    public synchronized void registerListener(String[] namespaces, OrangeConfigListenerV1 listener) {
        for (String namespace : namespaces) {
            listeners.put(namespace, listener);
        }
    }

    public synchronized void unregisterListener(String[] namespaces) {
        for (String namespace : namespaces) {
            listeners.remove(namespace);
        }
    }
}
