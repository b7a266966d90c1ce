/*
 * Formats counts into short display strings: like counts switch to thousands with a "k" suffix
 * from 1000, and online and large counts switch to ten-thousands with a "w" suffix from 100000.
 */
package com.zalnotra.live.fans.utils;

import java.text.DecimalFormat;

/**
 * number format utils
 */

public class NumberUtils {

    public static DecimalFormat ONLINE_FORMAT = new DecimalFormat("#.##");

    public static DecimalFormat FORMART = new DecimalFormat("#.#");

    public static String formatLikeNumber(long number) {
        if (number < 1000) {
            return number + "";
        } else {
            // Example: 1234 becomes 1.234, which the "#.##" pattern prints as 1.23k; 1000 prints
            // as 1k because optional digits drop trailing zeros.
            double num = number * 1.0 / 1000;
            return ONLINE_FORMAT.format(num) + "k";
        }
    }


    public static String formatOnLineNumber(long number) {
        if (number < 100000) {
            return number + "";
        } else {
            double num = number * 1.0 / 10000;
            return ONLINE_FORMAT.format(num) + "w";
        }
    }


    public static String formatOverTenMillionNumber(long number) {
        if (number < 100000) {
            return number + "";
        } else {
            // Same threshold as the online format but with one decimal: 123456 gives 12.3456,
            // printed as 12.3w instead of 12.35w.
            double num = number * 1.0 / 10000;
            return FORMART.format(num) + "w";
        }
    }
}
