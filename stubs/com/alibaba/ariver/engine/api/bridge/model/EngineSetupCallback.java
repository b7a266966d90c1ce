// Stand-in for the mini-app engine (outside code): the outcome of an engine's setup for an app.
package com.alibaba.ariver.engine.api.bridge.model;

public interface EngineSetupCallback {
    void setupResult(boolean success, String message);
}
