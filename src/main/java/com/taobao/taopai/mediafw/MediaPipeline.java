/*
 * Declares a pipeline's controls: looking up node ids, sending a command to a node, and start,
 * stop and close.
 */
package com.taobao.taopai.mediafw;

import com.taobao.tixel.api.function.Supplier;

/**
 * Runs a graph of nodes.
 */
public interface MediaPipeline {
    int getNodeID(Supplier<?> node);

    int sendCommand(int nodeID, int target, int command, int argument1);

    boolean isStopped();

    void start();

    void stop();

    void close();
}
