package com.zalnotra.android.utils;

import com.zalnotra.nav.Nav;

/**
 * Url helpers of navigation (see the router, Nav).
 */
public class NavUtils {

    public static String utf8Decode(String value) {
        return Nav.utf8Decode(value);
    }
}
