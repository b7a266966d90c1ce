package app.windmill.base.bundle.container.util;

import app.wml.runtime.module.config.ConfigManager;

/**
 * The container's feature switches, from the host's config.
 */
public class Features {

    /** Whether a package must name the host's app key among those it supports. */
    public static boolean isAppKeyCheckEnabled() {
        // A missing key becomes "null", which parses as false; only "true", in any letter case,
        // turns the check on.
        return Boolean.parseBoolean(String.valueOf(ConfigManager.getConfig().get("appKeyCheck")));
    }
}
