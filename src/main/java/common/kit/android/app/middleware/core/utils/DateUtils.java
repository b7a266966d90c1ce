package common.kit.android.app.middleware.core.utils;

import app.seller.center.lib.middleware.core.utils.DateFormatUtils;

/**
 * Date formatting under this name (see DateFormatUtils).
 */
public class DateUtils extends DateFormatUtils {
}
