// Stand-in for the mini-app engine (outside code): the outcome of an engine's start (ready or not, and why).
package com.alibaba.ariver.engine.api.bridge.model;

public interface EngineInitCallback {
    void initResult(boolean success, String message);
}
