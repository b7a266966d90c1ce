package com.global.seller.center.foundation.session;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers over the logged-in session (LoginModule).
 */
public class SessionHelper {

    /**
     * Drops the current account's credentials (sid, token, cookies) and keeps its profile.
     */
    public static void clearSession() {
        LoginModule.getInstance().clearSessionID();
    }

    /**
     * Drops the session id kept before sign-in (the captcha's); the signed-in account's session stays.
     */
    public static void clearLoginState() {
        // Assigns the field directly, so nothing else on LoginModule is cleared.
        LoginModule.getInstance().mSessionId = null;
    }

    /**
     * The given request parameters (or none) with the session's user id and sid added.
     */
    public static Map<String, String> buildParams(Map<String, String> params) {
        // Works on a copy, so the caller's map is never changed; a null map starts an empty one.
        Map<String, String> result = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        LoginModule session = LoginModule.getInstance();
        // A null or empty session value adds no key, so a userId or sid the caller passed stays.
        // Otherwise the session's value overwrites it.
        if (!TextUtils.isEmpty(session.getUserId())) {
            result.put("userId", session.getUserId());
        }
        if (!TextUtils.isEmpty(session.getSessionId())) {
            result.put("sid", session.getSessionId());
        }
        return result;
    }
}
