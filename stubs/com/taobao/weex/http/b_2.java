// Stand-in for the maker's JS page engine (outside code): builds the user agent its requests send, from the engine's
// config (os, app name and version) and the device.
package com.taobao.weex.http;

import android.content.Context;
import android.os.Build;

import java.util.Map;

public class b_2 {
    public static String a(Context context, Map<String, String> config) {
        String appName = config == null ? null : config.get("appName");
        String appVersion = config == null ? null : config.get("appVersion");
        return Build.BRAND + "(Android/" + Build.VERSION.RELEASE + ") " + (appName == null ? "" : appName) + "/"
                + (appVersion == null ? "" : appVersion) + " Weex/" + (config == null ? "" : config.get("os"));
    }
}
