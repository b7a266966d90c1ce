/*
 * Provides a static redirect hook for URLs; redirect hands back the string it receives unchanged,
 * so a null input returns null.
 */
package com.zalnotra.android.weex.adapter;

public class DomainRedirectUtils {
    private static final String TAG = "DomainRedirectUtils";
    private static final String MONITOR_MODULE_NAME = "DomainRedirect";
    private static final String MONITOR_REDIRECT_POINT = "Redirect";
    private static final String CODE_IMAGE_NOT_REDIRECT = "-1";
    private static final String CODE_ALL_NOT_REDIRECT = "-2";

    public static String redirect(String url) {
        return url;
    }
}
