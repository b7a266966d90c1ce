package app.wml.runtime.module.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The container's settings that the host gives at its start (for example the location key).
 */
public class ConfigManager {
    /**
     * One shared mutable map; callers put settings straight into it.
     */
    private static final Map<String, Object> CONFIG = new HashMap<>();

    public static Map<String, Object> getConfig() {
        return CONFIG;
    }
}
