package com.zalnotra.android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Url helpers of navigation (see the router, Nav).
 */
public class NavUtils {

    /** Callers handle a value that cannot be decoded. */
    public static String utf8Decode(String value) throws UnsupportedEncodingException {
        // "+" becomes a space, and a malformed % escape throws IllegalArgumentException.
        return URLDecoder.decode(value, "UTF-8");
    }
}
