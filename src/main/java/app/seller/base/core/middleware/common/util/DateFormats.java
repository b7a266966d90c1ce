package app.seller.base.core.middleware.common.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats by pattern, in the default locale.
 */
public class DateFormats {
    public static SimpleDateFormat get(String pattern) {
        // Makes a new instance per call, because a SimpleDateFormat must not be shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
