package com.wml.core.bundle.auth.error;

import android.content.Context;

import com.global.seller.center.middleware.log.Logger;
import com.wml.core.bundle.auth.cache.TokenCache;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Handles a failed authorization request: it is logged, and an answer saying the app's token is no
 * longer good drops the token, so the next request asks the user again.
 */
public class AuthErrorHandler {
    /**
     * Matched exactly and case-sensitively. Any other failure code leaves the token in place.
     */
    public static final Set<String> TOKEN_ERRORS = new HashSet<>(Arrays.asList(
            "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR",
            "FAIL_SYS_TOPAUTH_TOKEN_INVALID",
            "FAIL_SYS_ACCESS_TOKEN_EXPIRED"));

    public static void handle(Context context, String appKey, String errorCode, String api) {
        // Every failure is logged, whether or not its token is dropped.
        Logger.log("authorize", "request " + api + " failed for " + appKey + ": " + errorCode);
        if (errorCode != null && TOKEN_ERRORS.contains(errorCode)) {
            // With the token gone, the next check of a remote scope answers needAuthorize.
            TokenCache.clearToken(appKey);
        }
    }
}
