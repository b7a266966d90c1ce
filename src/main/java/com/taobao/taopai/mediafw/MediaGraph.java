/*
 * Media nodes are added under an integer id and found again as suppliers; connect links one node's
 * output port to another's input port.
 */
package com.taobao.taopai.mediafw;

import com.taobao.tixel.api.function.Supplier;

/**
 * Nodes by id and the links between their ports.
 */
public interface MediaGraph {
    <N extends MediaNode> Supplier<N> findNode(int id);

    <N extends MediaNode> Supplier<N> addNode(int nodeId, String name, MediaNodeFactory<N> nodeFactory) throws Throwable;

    void connect(Supplier<?> outgoingNode, int outgoingPort, Supplier<?> incomingNode, int incomingPort);

    <N extends MediaNode> boolean isSourceConnected(Supplier<N> node, int port);
}
