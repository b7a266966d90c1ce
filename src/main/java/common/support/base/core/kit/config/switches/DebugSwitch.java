package common.support.base.core.kit.config.switches;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * Whether debug tracing is on: in debuggable builds.
 */
public class DebugSwitch {

    public static boolean isEnabled() {
        // Follows AppContextHolder.isDebug; no remote or stored switch changes it.
        return AppContextHolder.isDebug();
    }
}
