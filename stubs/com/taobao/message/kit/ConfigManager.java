// Stand-in for the messaging kit (outside code): its configuration, with the host's environment parameters (the
// API names the host sets remotely; none unless it sets them).
package com.taobao.message.kit;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final EnvParamsProvider envParamsProvider = new EnvParamsProvider();
    private final ConfigParamProvider configParamProvider = new ConfigParamProvider();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public EnvParamsProvider getEnvParamsProvider() {
        return envParamsProvider;
    }

    public ConfigParamProvider getConfigParamProvider() {
        return configParamProvider;
    }

    /** The host's UI parts the kit uses: a plain progress dialog of the activity. */
    public static class ConfigParamProvider {
        public ProgressDialog getProgressDialog(Activity activity) {
            return activity == null ? null : new ProgressDialog(activity);
        }
    }

    public static class EnvParamsProvider {
        private final Map<String, Object> remoteApis = new ConcurrentHashMap<>();

        public Map<String, Object> getRemoteApis() {
            return remoteApis;
        }

        /** The gateway app key and token the host set for the kit's calls; empty when it set none. */
        public String getMtopAccessKey() {
            Object key = remoteApis.get("mtopAccessKey");
            return key == null ? "" : key.toString();
        }

        public String getMtopAccessToken() {
            Object token = remoteApis.get("mtopAccessToken");
            return token == null ? "" : token.toString();
        }
    }
}
