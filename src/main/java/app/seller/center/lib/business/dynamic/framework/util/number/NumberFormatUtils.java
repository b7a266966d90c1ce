package app.seller.center.lib.business.dynamic.framework.util.number;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number strings of the dashboards: parse leniently (grouping commas allowed, bad input is 0),
 * normalize to at most two decimals without trailing zeros, and format with grouping commas.
 */
public class NumberFormatUtils {

    public static double parseDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Commas are removed, so "1,234.5" reads as 1234.5; unreadable text gives 0.
            return Double.parseDouble(value.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "1234.500" gives "1234.5", "12.0" gives "12", "abc" gives "0". */
    public static String normalize(String value) {
        // Rounded half up to two places first, so "2.345" gives "2.35".
        BigDecimal number = BigDecimal.valueOf(parseDouble(value)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // Any zero, such as "0.00" or "-0", gives plain "0".
        if (number.signum() == 0) {
            return "0";
        }
        return number.toPlainString();
    }

    /** "1234567.5" gives "1,234,567.5". */
    public static String format(String value) {
        // English symbols keep the comma and dot whatever the device locale.
        DecimalFormat format = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return format.format(parseDouble(value));
    }
}
