package common.windmill.core.bundle.container.launcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra dimensions and measures a page adds to its load report.
 */
public class MonitorExtra {
    /**
     * Both maps are final but mutable, so a page fills them in place rather than replacing them.
     */
    public final Map<String, String> dimensions = new HashMap<>();
    public final Map<String, String> measures = new HashMap<>();
}
