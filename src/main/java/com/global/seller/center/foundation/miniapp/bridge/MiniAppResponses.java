package com.global.seller.center.foundation.miniapp.bridge;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;

/**
 * Bridge answers the mini-app helpers share.
 */
public class MiniAppResponses {
    /**
     * Sent back when the user backs out of signing in; one shared instance.
     */
    public static final BridgeResponse LOGIN_CANCELED = new BridgeResponse.Error(11, "User cancel login");
}
