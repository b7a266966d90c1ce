/*
 * Builds the authorize call for the gateway. Params sends the app key and the scope list as the
 * request's key/value map, and the client names the API and version 1.0. A successful answer
 * becomes a WopcAccessToken whose expiry is an absolute time.
 */
package com.wml.core.bundle.auth.request;

import commons.windmill.base.runtime.network.RequestParams;
import lib.env.time.TimeProvider;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.SyncMtopRequestClient;
import com.taobao.windmill.bundle.wopc.model.WopcAccessToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to grant a mini app the user's scopes. Its answer's data,
 * {"accessToken": "...", "expiresIn": seconds}, becomes the app's access token.
 */
public class AuthorizeRequest extends SyncMtopRequestClient<AuthorizeRequest.Params> {
    public static final String API = "mtop.taobao.miniapp.auth.authorize";

    public static class Params extends RequestParams {
        public final String appKey;
        public final String scopes;

        /** scopes: a JSON array of scope names. */
        public Params(String appKey, String scopes) {
            this.appKey = appKey;
            this.scopes = scopes;
        }

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("appKey", appKey);
            map.put("scopes", scopes);
            return map;
        }
    }

    public AuthorizeRequest(Params params) {
        super(params);
    }

    @Override
    public String getApiName() {
        return API;
    }

    @Override
    public String getApiVersion() {
        return "1.0";
    }

    @Override
    public Object configSuccessResponse(String successData) {
        JSONObject data = dataOf(successData);
        WopcAccessToken token = new WopcAccessToken();
        // fastjson's getString gives null when the data has no accessToken, so the token's text
        // may be null.
        token.accessToken = data.getString("accessToken");
        // expiresIn counts seconds, so it is multiplied by 1000 and added to TimeProvider's
        // current time. With expiresIn 3600 the token expires 3,600,000 after now. A missing
        // expiresIn reads as 0, so the token is already at its expiry.
        token.expirationTime = TimeProvider.currentTime() + data.getLongValue("expiresIn") * 1000L;
        return token;
    }
}
