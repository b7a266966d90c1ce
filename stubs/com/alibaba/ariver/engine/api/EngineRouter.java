// Stand-in for the mini-app engine (outside code): finds the engine's workers by their ids.
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.engine.api.worker.Worker;

public interface EngineRouter {
    Worker getWorkerById(String workerId);
}
