/*
 * Reads boolean switches in two steps. value looks up one key in the group, and get parses the
 * result. Each switch falls back to its own default when the proxy, the group or the key is
 * missing.
 */
package config;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.Map;

/**
 * The mini-app runtime's switches, from the host's config group "triver_common_config"; each
 * keeps its default while the config does not give it ("true"/"false").
 */
public class TriverSwitch {
    public static boolean disableDowngradePreload() {
        return get("disableDowngradePreload", false);
    }

    public static boolean enableShopPrefetch() {
        return get("enableShopPrefetch", true);
    }

    public static boolean useStagingMiniData() {
        return get("useStagingMiniData", false);
    }

    public static boolean enableMiniDataPreload() {
        return get("enableMiniDataPreload", true);
    }

    /**
     * Package-private so TriverConfig can read its non-boolean settings from the same group. Gives
     * null at whichever step is missing.
     */
    static String value(String key) {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        Map<String, String> configs = config == null ? null : config.getConfigsByGroup("triver_common_config");
        return configs == null ? null : configs.get(key);
    }

    private static boolean get(String key, boolean defaultValue) {
        String value = value(key);
        // parseBoolean is true only for "true", in any case. A present but other value such as "1"
        // turns a switch off, even enableShopPrefetch, whose default is true.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
