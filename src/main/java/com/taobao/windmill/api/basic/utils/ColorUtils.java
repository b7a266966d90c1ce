package com.taobao.windmill.api.basic.utils;

import android.graphics.Color;

/**
 * Reads a page's colour text ("#rgb", "#rrggbb", "#aarrggbb" or a colour name).
 */
public class ColorUtils {

    /** The colour of the text, or the fallback when it is not one. */
    public static int b(String color, int fallback) {
        if (color == null) {
            return fallback;
        }
        String text = color.trim();
        if (text.length() == 0) {
            return fallback;
        }
        if (text.length() == 4 && text.startsWith("#")) {
            text = "#" + text.charAt(1) + text.charAt(1) + text.charAt(2) + text.charAt(2) + text.charAt(3) + text.charAt(3);
        }
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
