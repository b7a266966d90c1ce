// Stand-in for the mini-app engine (outside code): reads a mini app's start parameters.
package com.alibaba.ariver.kernel.common.utils;

import android.os.Bundle;

public class BundleUtils {
    /** The value under the key as text; null for a null bundle or a missing key. */
    public static String getString(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return null;
        }
        Object value = bundle.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
