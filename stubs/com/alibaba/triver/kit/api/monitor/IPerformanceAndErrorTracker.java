// Stand-in for the mini-app engine (outside code): the host's log of an app's start stages (RVProxy).
package com.alibaba.triver.kit.api.monitor;

public interface IPerformanceAndErrorTracker {
    void sendPerfStageLog(String stage, String message);
}
