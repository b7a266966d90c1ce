// Stand-in for the maker's JS page engine (outside code): fonts pages may name in fontFamily.
package com.taobao.weex.utils;

import android.graphics.Typeface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TypefaceUtil {

    private static final Map<String, Typeface> sFonts = new ConcurrentHashMap<>();

    public static void registerNativeFont(Map<String, Typeface> fonts) {
        if (fonts != null) {
            sFonts.putAll(fonts);
        }
    }

    public static Typeface getFont(String family) {
        return family == null ? null : sFonts.get(family);
    }
}
