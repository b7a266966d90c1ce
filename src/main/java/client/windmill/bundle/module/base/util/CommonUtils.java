package client.windmill.bundle.module.base.util;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.service.IWMLRemoteConfigService;

import java.util.Map;

/**
 * Switches the container's bridges read from the host's remote config.
 */
public class CommonUtils {

    /**
     * Whether scope checks are switched off (config group "group_windmill_common", key "skipAuth"
     * set to "true"); off by default.
     */
    public static boolean shouldSkipAuth() {
        // With no config service, no group, or any value other than "true", the checks stay on.
        IWMLRemoteConfigService service = WMLServiceManager.getService(IWMLRemoteConfigService.class);
        Map<String, String> config = service == null ? null : service.getConfigsByGroup("group_windmill_common");
        // The comparison is exact: "TRUE" does not count.
        return config != null && "true".equals(config.get("skipAuth"));
    }
}
