package sandbox;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.Map;

/**
 * Whether a widget's script runs in a context of its own: on unless the remote config group
 * "triver_widget_config" turns it off for the app ("sandboxDisabledApps", ids separated by
 * commas).
 */
public class SandboxHelper {
    public static boolean isSandboxEnabled(String appId) {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        Map<String, String> configs = config == null ? null : config.getConfigsByGroup("triver_widget_config");
        String disabled = configs == null ? null : configs.get("sandboxDisabledApps");
        // With no config service, no group, no list or no app id, the sandbox stays on.
        if (disabled == null || appId == null) {
            return true;
        }
        for (String id : disabled.split(",")) {
            // Ids are trimmed, so "a, b" matches "b". The match is exact and case-sensitive.
            if (appId.equals(id.trim())) {
                return false;
            }
        }
        return true;
    }
}
