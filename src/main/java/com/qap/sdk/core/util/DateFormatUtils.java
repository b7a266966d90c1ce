package com.qap.sdk.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /** The date in the given pattern; null for no date. */
    public static String formatDate(Date date, String pattern) {
        // A new formatter for each call, because SimpleDateFormat is not thread-safe. The default
        // locale decides month and day names.
        return date == null ? null : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
