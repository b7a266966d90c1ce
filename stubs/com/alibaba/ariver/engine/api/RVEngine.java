// Stand-in for the mini-app engine (outside code): the engine that runs a mini app's pages.
package com.alibaba.ariver.engine.api;

public interface RVEngine {
    EngineRouter getEngineRouter();
}
