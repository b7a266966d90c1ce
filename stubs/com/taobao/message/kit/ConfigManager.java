// Stand-in for the messaging kit (outside code): its configuration, with the host's environment parameters (the
// API names the host sets remotely; none unless it sets them).
package com.taobao.message.kit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final EnvParamsProvider envParamsProvider = new EnvParamsProvider();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public EnvParamsProvider getEnvParamsProvider() {
        return envParamsProvider;
    }

    public static class EnvParamsProvider {
        private final Map<String, Object> remoteApis = new ConcurrentHashMap<>();

        public Map<String, Object> getRemoteApis() {
            return remoteApis;
        }
    }
}
