/*
 * Static environment values: a fixed scheme and host for in-app urls, plus an environment type,
 * mini-app url prefix, app name and platform that start-up code may set. Several getters are
 * aliases that return the same field. The country getters read SpKeyStore on every call, so they
 * follow a country switch without any cache here.
 */
package com.global.seller.center.middleware.core.env;

import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

/**
 * The app's environment: the scheme and host of its own navigation urls (scheme://host/path; the
 * manifest's intent-filters declare the same pair), the environment type (0 = online) and the
 * current venture.
 */
public class EnvConfig {

    /**
     * Also the index of the online domain in RuntimeConfig's H5 domain array.
     */
    public static final int ENV_ONLINE = 0;

    /**
     * Scheme and host are final with no setter; getUrlPrefix and the alias getters all derive from
     * this pair.
     */
    private static final String sScheme = "lazadaseller";
    private static final String sHost = "com.sc.lazada";
    private static String sMiniAppUrlPrefix = "http://native.m.shop.example/miniapp";
    /**
     * Used as an index into RuntimeConfig's three H5 domains, so only 0 to 2 give a domain; any
     * other value makes getLazadaDomain throw.
     */
    private static int sEnvType = ENV_ONLINE;
    private static String sApp = "";
    private static String sPlatform = "android";

    public static void setMiniAppUrlPrefix(String prefix) {
        sMiniAppUrlPrefix = prefix;
    }

    public static void setEnvType(int envType) {
        sEnvType = envType;
    }

    /**
     * App and platform are always set together; platform keeps "android" until this is called.
     */
    public static void setApp(String app, String platform) {
        sApp = app;
        sPlatform = platform;
    }

    public static String getScheme() {
        return sScheme;
    }

    public static String getHost() {
        return sHost;
    }

    public static String scheme() {
        return sScheme;
    }

    public static String host() {
        return sHost;
    }

    public static String getNavScheme() {
        return sScheme;
    }

    public static String getNavHost() {
        return sHost;
    }

    /**
     * scheme://host, the prefix of every URL the app's own router opens.
     */
    public static String getUrlPrefix() {
        // Joins scheme and host with "://" and no trailing slash, so callers append "/path" to
        // build a full url.
        return sScheme + "://" + sHost;
    }

    public static String getMiniAppUrlPrefix() {
        return sMiniAppUrlPrefix;
    }

    public static int getEnvType() {
        return sEnvType;
    }

    public static int getEnv() {
        return sEnvType;
    }

    public static String getApp() {
        return sApp;
    }

    public static String getPlatform() {
        return sPlatform;
    }

    public static String getCountry() {
        return SpKeyStore.getCountry();
    }

    public static String getVenture() {
        return SpKeyStore.getCountry();
    }

    public static String getCurrentVenture() {
        return SpKeyStore.getCountry();
    }

    /**
     * Returns the RuntimeConfig singleton, the same object RuntimeConfig.getInstance() gives.
     */
    public static RuntimeConfig a() {
        return RuntimeConfig.getInstance();
    }
}
