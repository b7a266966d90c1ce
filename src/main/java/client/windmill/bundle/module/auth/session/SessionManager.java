package client.windmill.bundle.module.auth.session;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The session key each mini app set for itself in this run (by app key).
 */
public class SessionManager {
    /**
     * Kept in memory only, so every key is gone when the process ends.
     */
    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();

    public static String getSessionKey(String appKey) {
        return TextUtils.isEmpty(appKey) ? null : KEYS.get(appKey);
    }

    public static void setSessionKey(String appKey, String sessionKey) {
        // An empty app key or session key is ignored, so a stored key cannot be cleared this way.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(sessionKey)) {
            KEYS.put(appKey, sessionKey);
        }
    }
}
