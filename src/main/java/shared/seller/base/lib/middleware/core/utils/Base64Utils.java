package shared.seller.base.lib.middleware.core.utils;

import android.util.Base64;

/**
 * Base64 decoding of image data passed as text.
 */
public class Base64Utils {

    public static byte[] decode(byte[] data) {
        // DEFAULT accepts line breaks; input that is not valid Base64 throws
        // IllegalArgumentException.
        return Base64.decode(data, Base64.DEFAULT);
    }
}
