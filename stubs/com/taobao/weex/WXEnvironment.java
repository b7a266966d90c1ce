// Stand-in for the maker's JS page engine (outside code): process-wide settings of the engine.
package com.taobao.weex;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import java.util.HashMap;
import java.util.Map;

public class WXEnvironment {
    public static final String OS = "android";
    public static Application sApplication;
    public static boolean sRemoteDebugMode = false;
    public static String sRemoteDebugProxyUrl = "";
    public static boolean sDebugServerConnectable = false;
    public static boolean sDebugMode = false;
    /** The stand-in has no JS framework to load, so it is ready at once. */
    public static boolean JsFrameworkInit = true;
    private static final Map<String, String> sCustomOptions = new HashMap<>();

    private static String sGlobalFontFamily;
    private static android.graphics.Typeface sGlobalTypeface;

    /** The font of text that names no fontFamily. */
    public static void setGlobalFontFamily(String family, android.graphics.Typeface typeface) {
        sGlobalFontFamily = family;
        sGlobalTypeface = typeface;
    }

    public static String getGlobalFontFamilyName() {
        return sGlobalFontFamily;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static boolean isApkDebugable() {
        return sApplication != null && (sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void addCustomOptions(String key, String value) {
        sCustomOptions.put(key, value);
    }

    public static String getCustomOptions(String key) {
        return sCustomOptions.get(key);
    }

    /**
     * Holds only custom options and os here; Weex also adds app, device and SDK fields.
     */
    public static Map<String, String> getConfig() {
        Map<String, String> config = new HashMap<>(sCustomOptions);
        config.put("os", OS);
        return config;
    }
}
