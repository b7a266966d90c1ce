package core.util.app.base.module.common.date;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats by pattern, in the default locale.
 */
public class DateUtils {
    public static DateFormat getDateFormat(String pattern) {
        // Returns a new instance on each call; SimpleDateFormat must not be shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
