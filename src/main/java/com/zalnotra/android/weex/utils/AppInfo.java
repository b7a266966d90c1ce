/*
 * Pairs a URL fragment with the package name it maps to.
 */
package com.zalnotra.android.weex.utils;

public class AppInfo {
    String url;
    String packageName;

    public AppInfo(String url, String packageName) {
        this.url = url;
        this.packageName = packageName;
    }

}
