package com.seller.app.common.foundation.plugin.utils;

/**
 * Cleans a scanned code before it goes back to the page: no surrounding blanks or line breaks.
 */
public class ScanResultUtils {

    /**
     * Never returns null: null becomes "". trim removes leading and trailing spaces, \n and \r.
     */
    public static String normalize(String result) {
        if (result == null) {
            return "";
        }
        return result.trim();
    }
}
