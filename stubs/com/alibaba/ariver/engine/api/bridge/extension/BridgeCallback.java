// Stand-in for the mini-app engine (outside code): answers one JS bridge call of a mini-app.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public interface BridgeCallback {
    void sendBridgeResponse(BridgeResponse response);

    /** Answers with the JSON as is. */
    default void sendJSONResponse(JSONObject data) {
        sendBridgeResponse(new BridgeResponse(data));
    }
}
