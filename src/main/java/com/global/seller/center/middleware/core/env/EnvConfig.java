package com.global.seller.center.middleware.core.env;

/**
 * Scheme and host of the app's own navigation urls (scheme://host/path); the manifest's
 * intent-filters declare the same pair.
 */
public class EnvConfig {

    private static final String SCHEME = "lazadaseller";
    private static final String HOST = "com.sc.lazada";

    public static String getScheme() {
        return SCHEME;
    }

    public static String getHost() {
        return HOST;
    }
}
