/*
 * Loads a fixed set of bundled TTF fonts from the root of the app assets, registers every one that
 * loaded with weex's TypefaceUtil, and makes NotoSans-Regular the global weex font family if that
 * one loaded.
 */
package com.zalnotra.android.weex.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.zalnotra.android.utils.LLog;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.TypefaceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Font Util
 */
public class WeexFontUtils {
    private static final String TAG = "WeexFontUtils";

    private static final String DEFAULT_FONT = "NotoSans-Regular";
    /**
     * Each name maps to the asset file "<name>.ttf", for example "NotoSans-Bold" to
     * "NotoSans-Bold.ttf".
     */
    private static final ArrayList<String> sFontList = new ArrayList<>();

    static {
           sFontList.add("NotoSans-Bold");
           sFontList.add("NotoSans-ExtraBold");
           sFontList.add("NotoSans-Light");
           sFontList.add("NotoSans-Regular");
           sFontList.add("NotoSans-SemiBold");
           sFontList.add("NotoSansThai-Light");
           sFontList.add("NotoSansThai-Regular");
           sFontList.add("NotoSansThai-SemiBold");
           sFontList.add("NotoSansThai-ExtraBold");
           sFontList.add("NotoSansThai-Bold");
    }

    /**
     * Loads the asset fonts, registers them with weex and sets the default font family.
     */
    public static void loadFonts(Context context) {
        if (context == null) {
            return;
        }

        try {
            // Capacity 12 leaves room for the ten listed fonts.
            Map<String, Typeface> typefaces = new HashMap<>(12);
            for(String fontName : sFontList) {
                try {
                    // Each font is loaded in its own try, so a missing or broken asset only drops
                    // that one font from the map.
                    typefaces.put(fontName, Typeface.createFromAsset(context.getAssets(), String.format("%s.ttf", fontName)));
                } catch (Throwable e) {
                    LLog.e(TAG, "add font failed:", e);
                }
            }

            TypefaceUtil.registerNativeFont(typefaces);
            // The default family is set only when its own asset loaded, so a failed
            // NotoSans-Regular leaves the weex global font unchanged. Errors from registration are
            // swallowed by the outer catch.
            if  (typefaces.containsKey(DEFAULT_FONT)) {
                WXEnvironment.setGlobalFontFamily(DEFAULT_FONT, typefaces.get(DEFAULT_FONT));
            }
        } catch (Throwable e) {
        }
    }
}
