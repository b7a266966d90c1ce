package helper;

import com.taobao.windmill.bundle.container.util.WindmillConfig;

/**
 * Whether the runtime's debug output is on (a debuggable host).
 */
public class DebugHelper {

    /**
     * Not cached here: each call asks the runtime's config again.
     */
    public static boolean isDebug() {
        return WindmillConfig.isDebug();
    }
}
