package com.global.seller.center.foundation.miniapp.proxy;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;

/**
 * The seller's choice for a mini app's local scope (one whose APIs run on the phone), kept in the engine's key-value
 * store where the engine's scope checks read it: group the app's id, key scope + "scope", "true" or "false".
 */
public class LazAuthenticationProxy implements AuthenticationProxy {
    @Override
    public void setPermissionState(String userId, String appId, String scope, boolean allowed) {
        KVStorageProxy storage = RVProxy.get(KVStorageProxy.class);
        if (storage != null) {
            // Scope "location" is kept under key "locationscope".
            storage.putString(appId, scope + "scope", String.valueOf(allowed));
        }
    }
}
