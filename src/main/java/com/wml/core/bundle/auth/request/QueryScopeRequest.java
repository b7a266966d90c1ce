package com.wml.core.bundle.auth.request;

import commons.windmill.base.runtime.network.RequestParams;

import com.taobao.windmill.bundle.network.SyncMtopRequestClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server which of a mini app's scopes the user has granted; its answer's data is an
 * object of scope name to true/false.
 */
public class QueryScopeRequest extends SyncMtopRequestClient<QueryScopeRequest.Params> {
    public static final String API = "mtop.taobao.miniapp.auth.scope.query";

    public static class Params extends RequestParams {
        public final String appKey;
        public final String scopes;
        public final String accessToken;

        /** scopes: a JSON array of scope names. */
        public Params(String appKey, String scopes, String accessToken) {
            this.appKey = appKey;
            this.scopes = scopes;
            this.accessToken = accessToken;
        }

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("appKey", appKey);
            map.put("scopes", scopes);
            map.put("accessToken", accessToken);
            return map;
        }
    }

    public QueryScopeRequest(Params params) {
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
        // The data object is returned as parsed, scope name to true/false. Callers read each
        // scope's value from it.
        return dataOf(successData);
    }
}
