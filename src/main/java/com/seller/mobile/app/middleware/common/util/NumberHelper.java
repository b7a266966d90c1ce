package com.seller.mobile.app.middleware.common.util;

import com.global.seller.center.middleware.kit.utils.NumberUtils;

/**
 * Number parsing of entered and shown amounts under this name (see NumberUtils): grouping commas, as in a
 * shown "1,034.50", are skipped; text that holds no number, such as an emptied field, counts as 0.
 */
public class NumberHelper extends NumberUtils {

    public static double parseDouble(String text) {
        // Commas are dropped before parsing, so "1,034.50" gives 1034.5; null is passed on as
        // null.
        return toDouble(text == null ? null : text.replace(",", ""));
    }
}
