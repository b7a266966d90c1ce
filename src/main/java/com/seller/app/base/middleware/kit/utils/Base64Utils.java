package com.seller.app.base.middleware.kit.utils;

import android.util.Base64;

/**
 * Base64 of the server's binary answers (e.g. the captcha image).
 */
public class Base64Utils {

    /**
     * With DEFAULT, line breaks in the input are accepted; malformed Base64 throws
     * IllegalArgumentException.
     */
    public static byte[] decode(byte[] input) {
        return Base64.decode(input, Base64.DEFAULT);
    }
}
