package c.k.a.a.m.c.r;

import dimension.DimensionUtils;

/**
 * Screen measures under an obfuscated name: a(dp) is dp in pixels, c() the screen width (see
 * DimensionUtils).
 */
public class ScreenUtil extends DimensionUtils {

    public static int a(float dp) {
        return dp2px(dp);
    }

    public static int c() {
        return getScreenWidth();
    }
}
