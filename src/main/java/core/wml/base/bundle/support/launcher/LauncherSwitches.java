package core.wml.base.bundle.support.launcher;

import app.wml.runtime.module.config.ConfigManager;

/**
 * The launcher's switches, from the host's config.
 */
public class LauncherSwitches {

    public static boolean isRenderPredictOff() {
        // A missing key becomes "null", which reads as false; only "true", in any letter case,
        // turns prediction off.
        return Boolean.parseBoolean(String.valueOf(ConfigManager.getConfig().get("renderPredictOff")));
    }
}
