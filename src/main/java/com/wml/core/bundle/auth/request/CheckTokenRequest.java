/*
 * Builds the token-check call. Params sends the app key with the token under test, under API
 * version 1.0. A successful answer becomes a plain Boolean read from the data.
 */
package com.wml.core.bundle.auth.request;

import commons.windmill.base.runtime.network.RequestParams;

import com.taobao.windmill.bundle.network.SyncMtopRequestClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server whether a mini app's access token still holds; its answer's data is
 * {"valid": true|false}.
 */
public class CheckTokenRequest extends SyncMtopRequestClient<CheckTokenRequest.Params> {
    public static final String API = "mtop.taobao.miniapp.auth.token.check";

    public static class Params extends RequestParams {
        public final String appKey;
        public final String accessToken;

        public Params(String appKey, String accessToken) {
            this.appKey = appKey;
            this.accessToken = accessToken;
        }

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("appKey", appKey);
            map.put("accessToken", accessToken);
            return map;
        }
    }

    public CheckTokenRequest(Params params) {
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
        // getBooleanValue gives false when valid is missing, so such an answer counts as an
        // invalid token. The primitive is boxed to Boolean as the Object result.
        return dataOf(successData).getBooleanValue("valid");
    }
}
