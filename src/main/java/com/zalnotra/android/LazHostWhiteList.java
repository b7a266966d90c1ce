package com.zalnotra.android;

import android.taobao.windvane.config.WVServerConfig;

/**
 * The hosts whose pages the app's web containers trust: the web container's trusted domains.
 */
public class LazHostWhiteList {

    public static boolean matchWhiteList(String url) {
        return WVServerConfig.isTrustedUrl(url);
    }
}
