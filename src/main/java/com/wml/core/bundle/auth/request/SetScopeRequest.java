package com.wml.core.bundle.auth.request;

import commons.windmill.base.runtime.network.RequestParams;

import com.taobao.windmill.bundle.network.SyncMtopRequestClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the server the user's new choices for a mini app's scopes (under the app's token); its
 * answer's data is the scopes as the server now has them (scope name to true/false).
 */
public class SetScopeRequest extends SyncMtopRequestClient<SetScopeRequest.Params> {
    public static final String API = "mtop.taobao.miniapp.auth.scope.set";

    public static class Params extends RequestParams {
        public final String scopes;
        public final String accessToken;

        /** scopes: a JSON object of scope name to true/false. */
        public Params(String scopes, String accessToken) {
            this.scopes = scopes;
            this.accessToken = accessToken;
        }

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("scopes", scopes);
            map.put("accessToken", accessToken);
            return map;
        }
    }

    public SetScopeRequest(Params params) {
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
        // The scopes as the server now holds them, returned as parsed. Use them rather than the
        // values sent.
        return dataOf(successData);
    }
}
