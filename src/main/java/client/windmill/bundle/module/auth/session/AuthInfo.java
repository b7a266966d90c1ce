package client.windmill.bundle.module.auth.session;

import com.taobao.windmill.bundle.wopc.model.WopcAccessToken;

import java.util.List;

/**
 * What an authorization gave: the app, the scopes the user granted and the server's token (none
 * when only local scopes were granted).
 */
public class AuthInfo {
    public final String appKey;
    public final List<String> scopes;
    /**
     * Null when only local scopes were granted, so check it before reading.
     */
    public final WopcAccessToken token;

    public AuthInfo(String appKey, List<String> scopes, WopcAccessToken token) {
        this.appKey = appKey;
        this.scopes = scopes;
        this.token = token;
    }
}
