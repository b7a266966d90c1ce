package lib.miniapp.core.map.amap.support;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * A page's colour text ("#RRGGBB", "#RRGGBBAA" with alpha last, or a colour name) as a colour; black when it can't be read.
 */
public class ColorParser {
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.BLACK;
        }
        try {
            // Only a 9-character "#" text is reordered, e.g. "#11223380" becomes "#80112233".
            // Other text goes to Android unchanged.
            if (color.startsWith("#") && color.length() == 9) {
                // alpha last in the page's form, first in Android's
                return Color.parseColor("#" + color.substring(7) + color.substring(1, 7));
            }
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }
}
