// Stand-in for the mini-app engine (outside code): answers one JS bridge call of a mini-app.
package com.alibaba.ariver.engine.api.bridge.extension;

public interface BridgeCallback {
    void sendBridgeResponse(BridgeResponse response);
}
