package com.zalnotra.android.remoteconfig;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

/**
 * The app's remote config: values by namespace and key over the remote config SDK, and listeners told when a
 * namespace changes.
 */
public class RemoteConfigSys {

    private static final RemoteConfigSys INSTANCE = new RemoteConfigSys();

    public static RemoteConfigSys getInstance() {
        return INSTANCE;
    }

    public RemoteData getConfig(String namespace, String key, String defaultValue) {
        // The SDK's value, or defaultValue when it has none, wrapped unparsed.
        return new RemoteData(OrangeConfig.getInstance().getConfig(namespace, key, defaultValue));
    }

    public void registerListener(String[] namespaces, final RemoteConfigListener listener) {
        // Each call registers a new wrapper, so the same listener registered twice is told twice.
        OrangeConfig.getInstance().registerListener(namespaces, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean fromCache) {
                // Only the fromCache flag is passed on.
                listener.onConfigUpdate(namespace, new RemoteConfigUpdateInfo(fromCache));
            }
        });
    }
}
