package app.core.lib.base.util.screen.metrics;

import common.framework.base.lib.middleware.core.util.DisplayUtils;

/**
 * The app's display helper under the name DisplayUtil (see DisplayUtils).
 */
public class DisplayUtil extends DisplayUtils {
}
