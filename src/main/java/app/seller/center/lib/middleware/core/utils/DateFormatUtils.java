package app.seller.center.lib.middleware.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting with English names in the device's time zone.
 */
public class DateFormatUtils {

    /**
     * Formats a time in milliseconds with the given pattern, in the device's time zone.
     */
    public static String format(long timeMillis, String pattern) {
        // The English locale keeps month and day names the same on every device.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(timeMillis));
    }

    /** A date format of the pattern, in the device's time zone. */
    public static SimpleDateFormat getFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH);
    }

    public static SimpleDateFormat getDateFormat(String pattern) {
        return getFormat(pattern);
    }
}
