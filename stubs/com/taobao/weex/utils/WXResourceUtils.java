// Stand-in for the maker's JS page engine (outside code): CSS colour parsing (#rgb, #rrggbb, #aarrggbb, rgb(), rgba(), names).
package com.taobao.weex.utils;

import android.graphics.Color;

public class WXResourceUtils {

    public static int getColor(String color) {
        return getColor(color, Integer.MIN_VALUE);
    }

    public static int getColor(String color, int defaultColor) {
        if (color == null || color.trim().isEmpty()) {
            return defaultColor;
        }
        String c = color.trim().toLowerCase();
        try {
            if (c.startsWith("#") && c.length() == 4) {
                return Color.rgb(hex(c.charAt(1)) * 17, hex(c.charAt(2)) * 17, hex(c.charAt(3)) * 17);
            }
            if (c.startsWith("rgb")) {
                String[] parts = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
                int r = Integer.parseInt(parts[0].trim());
                int g = Integer.parseInt(parts[1].trim());
                int b = Integer.parseInt(parts[2].trim());
                int a = parts.length > 3 ? (int) (Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(a, r, g, b);
            }
            if ("transparent".equals(c)) {
                return Color.TRANSPARENT;
            }
            return Color.parseColor(c);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }

    private static int hex(char ch) {
        return Character.digit(ch, 16);
    }
}
