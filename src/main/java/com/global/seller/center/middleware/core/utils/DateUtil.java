package com.global.seller.center.middleware.core.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats: in the user's locale, or in the fixed English locale for values sent on.
 */
public class DateUtil {
    public static SimpleDateFormat createDateFormat(String pattern) {
        // Month and day names follow the device locale, so the text changes with it.
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    public static SimpleDateFormat createDefaultDateFormat(String pattern) {
        // A fixed English locale gives the same text on every device.
        return new SimpleDateFormat(pattern, Locale.ENGLISH);
    }
}
