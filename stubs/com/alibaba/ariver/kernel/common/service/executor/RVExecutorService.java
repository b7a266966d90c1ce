// Stand-in for the mini-app engine (outside code): the host's threads by kind (set by the host on RVProxy).
package com.alibaba.ariver.kernel.common.service.executor;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.concurrent.Executor;

public interface RVExecutorService extends Proxiable {
    Executor getExecutor(ExecutorType type);
}
