package client.windmill.bundle.module.auth.session;

import com.taobao.windmill.bundle.wopc.model.WopcAccessToken;
import com.wml.core.bundle.auth.cache.TokenCache;

/**
 * The bridges' name for the app tokens kept by {@link TokenCache}.
 */
public class TokenStore extends TokenCache {

    /**
     * The inherited token lookup by app key, under the bridges' name.
     */
    public static WopcAccessToken getAccessToken(String appKey) {
        return getToken(appKey);
    }
}
