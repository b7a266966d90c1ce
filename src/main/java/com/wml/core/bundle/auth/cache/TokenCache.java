/*
 * Keeps one token per app key in a static concurrent map that every caller shares for the whole
 * process. A null or empty key makes a read give null and makes a save or a removal do nothing.
 */
package com.wml.core.bundle.auth.cache;

import android.text.TextUtils;

import com.taobao.windmill.bundle.wopc.model.WopcAccessToken;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The access tokens the server granted the mini apps in this run, by app key.
 */
public class TokenCache {
    private static final Map<String, WopcAccessToken> TOKENS = new ConcurrentHashMap<>();

    public static WopcAccessToken getToken(String appKey) {
        return TextUtils.isEmpty(appKey) ? null : TOKENS.get(appKey);
    }

    public static void saveToken(String appKey, WopcAccessToken token) {
        // A null token is skipped, because ConcurrentHashMap rejects null values. Saving again
        // under the same key replaces the earlier token.
        if (!TextUtils.isEmpty(appKey) && token != null) {
            TOKENS.put(appKey, token);
        }
    }

    public static void clearToken(String appKey) {
        if (!TextUtils.isEmpty(appKey)) {
            TOKENS.remove(appKey);
        }
    }
}
