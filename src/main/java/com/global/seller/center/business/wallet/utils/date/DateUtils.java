package com.global.seller.center.business.wallet.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date text to time in ms, in the device's time zone.
 */
public class DateUtils {

    /**
     * "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" with showTime; -1 when the text is no such date.
     */
    public static long parseDate(String date, boolean showTime) {
        try {
            // A new format is made per call because SimpleDateFormat must not be shared between
            // threads. ENGLISH keeps the digits ASCII.
            return new SimpleDateFormat(showTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.ENGLISH).parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
