/*
 * Keeps a tiny app's scope permissions in step with the server and with local key-value storage.
 * updateStatuses splits the entries into three groups. Local-API items go to the
 * AuthenticationProxy for the current user. The other items become allow and reject lists, which
 * go to syncScopes when anything is allowed, or else lead to invalidateAccessToken and local
 * "false" flags. syncScopes reads the cached token from the app's namespace under appKey +
 * "token". With no usable token it requests a new one and caches it; with a valid one it sends a
 * scope diff. Each success writes one flag per scope under scope + "scope", and results arrive
 * asynchronously through Callback.
 */
package com.alibaba.triver.permission.settings;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.model.ResponseDO;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;
import com.alibaba.triver.permission.TBAccessToken;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * updater of the permission status
 */
public class StatusUpdater {

    /**
     * Supplies the app id, which is both the storage namespace and the main app id, plus the app
     * key used as the token key prefix and the optional template id.
     */
    public TinyApp app;

    /**
     * errorMsg is null on success and may be null on failure, for example when the token response
     * is unsuccessful but carries no message.
     */
    public interface Callback {
        void onResult(boolean isSuccess, String errorMsg);
    }

    public StatusUpdater(TinyApp app) {
        this.app = app;
    }

    /**
     * sync scopes with server
     */
    public void syncScopes(final List<String> scopesOn, final List<String> scopesOff, final Callback callback) {
        KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
        // The token key is the app key with "token" appended, so app key "k1" gives the key
        // "k1token" inside the app id's namespace.
        String tokenString = kvStorageProxy.getString(app.getAppId(), app.getAppKey() + "token");
        TBAccessToken token = null;
        if (!TextUtils.isEmpty(tokenString)) {
            token = new TBAccessToken(tokenString);
        }
        // A missing or empty string, or a token that reports failure, takes the token-request
        // path; any other token is reused for the change request.
        if (token == null || token.isFailure()) {
            // if no available token exists, request a new token for the granted scopes
            AuthTokenRequestParams tokenRequestParams = new AuthTokenRequestParams(app.getAppId()
                , (!TextUtils.isEmpty(app.getTemplateId()) ? app.getTemplateId() : app.getAppId()), scopesOn);
            // Only scopesOn go into the token request. invokerAppId is the template id when it is
            // non-empty and the app id otherwise, the same rule the change request uses.
            tokenRequestParams.api = "mtop.taobao.openlink.miniapp.auth.token.get";
            tokenRequestParams.version = "1.0";
            RVProxy.get(INetworkProxy.class).executeAsync(tokenRequestParams, new INetworkProxy.RequestListener() {

                @Override
                public void onSuccess(ResponseDO responseDO) {
                    // A null response and an unsuccessful response are both reported as failure,
                    // with the response's errorMsg, or with null when there is no response at all.
                    if (responseDO == null || !responseDO.success) {
                        callback.onResult(false, responseDO == null ? null : responseDO.errorMsg);
                        return;
                    }
                    // saved stays false unless the token and the flags are written. An empty body,
                    // a missing or empty "data" object, a missing storage proxy or any parse
                    // exception therefore ends in (false, null).
                    boolean saved = false;
                    try {
                        byte[] data = responseDO.data;
                        if (data != null && data.length > 0) {
                            String result = new String(data, Charset.forName("UTF-8"));
                            if (!TextUtils.isEmpty(result)) {
                                // The body is expected to look like {"data":{...}}. The whole
                                // inner object is cached as the token string that TBAccessToken
                                // later parses.
                                JSONObject tokenJson = JSON.parseObject(result).getJSONObject("data");
                                if (tokenJson != null && !tokenJson.isEmpty()) {
                                    KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
                                    if (kvStorageProxy != null) {
                                        // The token is saved before the scope flags, "true" for
                                        // the on-scopes and "false" for the off-scopes. Each flag is
                                        // stored under scope + "scope", e.g. "scope.userInfo"
                                        // becomes key "scope.userInfoscope".
                                        kvStorageProxy.putString(app.getAppId(), app.getAppKey() + "token", tokenJson.toJSONString());
                                        for (String scope : scopesOn) {
                                            kvStorageProxy.putString(app.getAppId(), scope + "scope", "true");
                                        }
                                        for (String scope : scopesOff) {
                                            kvStorageProxy.putString(app.getAppId(), scope + "scope", "false");
                                        }
                                        saved = true;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        //Do nothing
                    }
                    // Every path through this success handler ends in exactly one callback.
                    callback.onResult(saved, null);
                }

                @Override
                public void onFailure(ResponseDO responseDO) {
                    callback.onResult(false, responseDO.errorMsg);
                }
            });
        } else {
            // if a valid token exists, update scopes
            final String accessToken = token.accessToken;
            // The map is built when toMap is called. scopesOn ["a"] and scopesOff ["b"] give
            // scopeAuthDiffs {"a":true,"b":false}. A scope in both lists ends up false, because
            // the off loop writes second.
            RequestParams requestParams = new RequestParams() {
                @Override
                public Map<String, Object> toMap() {
                    JSONObject scopeObj = new JSONObject();
                    for (String st : scopesOn) {
                        scopeObj.put(st, true);
                    }
                    for (String st : scopesOff) {
                        scopeObj.put(st, false);
                    }
                    Map<String, Object> result = new HashMap<>();
                    result.put("scopeAuthDiffs", scopeObj.toJSONString());
                    result.put("accessToken", accessToken);
                    result.put("mainAppId", app.getAppId());
                    result.put("invokerAppId", !TextUtils.isEmpty(app.getTemplateId()) ? app.getTemplateId() : app.getAppId());
                    return result;
                }
            };

            requestParams.api = "mtop.taobao.miniapp.auth.change";
            requestParams.version = "1.0";
            RVProxy.get(INetworkProxy.class).executeAsync(
                requestParams,
                new INetworkProxy.RequestListener() {
                    @Override
                    public void onSuccess(ResponseDO responseDO) {
                        // The response body is not inspected here; the flags are stored and
                        // success is reported as soon as this handler runs.
                        for (String scope : scopesOn) {
                            RVProxy.get(KVStorageProxy.class)
                                .putString(app.getAppId(), scope + "scope", "true");
                        }
                        for (String scope : scopesOff) {
                            RVProxy.get(KVStorageProxy.class)
                                .putString(app.getAppId(), scope + "scope", "false");
                        }
                        callback.onResult(true, null);
                    }

                    @Override
                    public void onFailure(ResponseDO responseDO) {
                        // An expired token is detected in two ways: the error code, or a body
                        // whose "ret" field exactly equals a one-element array string. Either one
                        // removes the cached token, so the next syncScopes call requests a new
                        // token instead of reusing it.
                        if (TextUtils.equals(responseDO.errorCode, "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR")) {
                            RVProxy.get(KVStorageProxy.class)
                                .remove(app.getAppId(), app.getAppKey() + "token");
                        }
                        if (responseDO.data != null) {
                            try {
                                // "ret" is compared as raw text, so an array with extra entries or
                                // different spacing does not match.
                                JSONObject body = JSON.parseObject(new String(responseDO.data));
                                if (body != null && TextUtils.equals("[\"FAIL_SYS_AUTH_CHECK_FAILED::TOPAUTH_ACCESSTOKEN_EXPIRED\"]",
                                    body.getString("ret"))) {
                                    RVProxy.get(KVStorageProxy.class)
                                        .remove(app.getAppId(), app.getAppKey() + "token");
                                }
                            } catch (Exception e) {
                                //Do nothing
                            }
                        }
                        // Failure is reported even when the token was just cleared; the scope
                        // change is not retried.
                        callback.onResult(false, responseDO.errorMsg);
                    }
                }
            );
        }
    }

    /**
     * invalidate access token
     */
    public BridgeResponse invalidateAccessToken() {
        // Returns UNAUTHORIZED_USERINFO_ERROR when there is no cached token or its accessToken is
        // empty. In that case no request is sent and storage is left unchanged.
        KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
        TBAccessToken tbAccessToken = null;
        final String tokenString = kvStorageProxy.getString(app.getAppId(), app.getAppKey() + "token");
        if (!TextUtils.isEmpty(tokenString)) {
            tbAccessToken = new TBAccessToken(tokenString);
        }
        String accessToken = tbAccessToken == null ? null : tbAccessToken.accessToken;
        if (TextUtils.isEmpty(accessToken)) {
            return BridgeResponse.UNAUTHORIZED_USERINFO_ERROR;
        }
        final String finalAccessToken = accessToken;
        RequestParams requestParams = new RequestParams() {
            @Override
            public Map<String, Object> toMap() {
                Map<String, Object> result = new HashMap<>();
                result.put("accessToken", finalAccessToken);
                result.put("appKey", app.getAppKey());
                return result;
            }
        };

        requestParams.api = "mtop.taobao.openlink.auth.accesstoken.invalid";
        requestParams.version = "1.0";
        // The request is sent without waiting for a result. Both listeners are empty, so the
        // server's answer has no effect on what this method returns.
        RVProxy.get(INetworkProxy.class).executeAsync(
            requestParams,
            new INetworkProxy.RequestListener() {
                @Override
                public void onSuccess(ResponseDO responseDO) {

                }

                @Override
                public void onFailure(ResponseDO responseDO) {

                }
            }
        );
        // The local token is removed right after the request is sent, before any reply. The method
        // then returns SUCCESS whatever the server does.
        KVStorageProxy kvStorageProxy2 = RVProxy.get(KVStorageProxy.class);
        kvStorageProxy2.remove(app.getAppId(), app.getAppKey() + "token");
        return BridgeResponse.SUCCESS;
    }

    /**
     * updater of a certain permission status
     */
    public void updateStatuses(final List<StatusItemEntity> statusUpdateList, final Callback callback) {
        // A null list returns without calling the callback. An empty list falls through to the
        // invalidate branch and reports success.
        if (statusUpdateList == null) {
            return;
        }

        final List<String> allowScopes = new ArrayList<>();
        final List<String> rejectScopes = new ArrayList<>();
        AuthenticationProxy authenticationProxy = RVProxy.get(AuthenticationProxy.class);
        // userId stays null when no user-info extension is created. Local-API items are then
        // skipped.
        IUserInfoExtension userInfoExtension = ExtensionPoint.as(IUserInfoExtension.class).create();
        String userId = null;
        if (userInfoExtension != null) {
            userId = userInfoExtension.getUserId();
        }
        for (StatusItemEntity item : statusUpdateList) {
            // Local-API items are never sent to the server or stored as scope flags. They are
            // dropped when the proxy or userId is missing, so a list holding only such items also
            // leads to token invalidation.
            if (item.isLocalApi) {
                if (authenticationProxy != null && !TextUtils.isEmpty(userId)) {
                    authenticationProxy.setPermissionState(userId, item.appId, item.scopeName, item.hasAccess);
                }
                continue;
            }
            if (item.hasAccess) {
                allowScopes.add(item.scopeName);
            } else {
                rejectScopes.add(item.scopeName);
            }
        }
        // When no scope is allowed, including an empty list, the token is invalidated instead of
        // syncing rejections; the rejected scopes are stored as "false" and the callback is told.
        if (!allowScopes.isEmpty()) {
            // The rejected scopes travel in the same sync, so one request, or one token save,
            // handles both lists.
            syncScopes(allowScopes, rejectScopes, callback);
        } else {
            // The return value is ignored, so the callback below reports success even when no
            // token was cached.
            invalidateAccessToken();
            for (String scope : rejectScopes) {
                RVProxy.get(KVStorageProxy.class)
                    .putString(app.getAppId(), scope + "scope", "false");
            }
            callback.onResult(true, null);
        }
    }

    /**
     * Parameters for the token request. authScopes is sent as a JSON array string, so
     * ["scope.userInfo"] becomes the text ["scope.userInfo"].
     */
    public static class AuthTokenRequestParams extends RequestParams {
        public JSONArray authScopes;
        public String mainAppId;
        public String invokerAppId;

        public AuthTokenRequestParams(String mainAppId, String invokerAppId, List<String> authScopes) {
            this.invokerAppId = invokerAppId;
            this.mainAppId = mainAppId;
            this.authScopes = new JSONArray();
            // The scope entries are copied into a new JSONArray when the object is constructed.
            this.authScopes.addAll(authScopes);
        }

        @Override
        public Map<String, Object> toMap() {
            HashMap<String, Object> result = new HashMap<>();
            result.put("mainAppId", mainAppId);
            result.put("invokerAppId", invokerAppId);
            result.put("authScopes", authScopes.toJSONString());
            return result;
        }
    }
}
