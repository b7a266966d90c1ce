package com.taobao.taopai.mediafw.impl;

/**
 * A link from one node's output port to another node's input port.
 */
public class PipelineLink {
    public final PipelineNode<?> sourceNode;
    public final int sourcePort;
    public final PipelineNode<?> sinkNode;
    public final int sinkPort;

    public PipelineLink(PipelineNode<?> sourceNode, int sourcePort, PipelineNode<?> sinkNode, int sinkPort) {
        this.sourceNode = sourceNode;
        this.sourcePort = sourcePort;
        this.sinkNode = sinkNode;
        this.sinkPort = sinkPort;
    }

    /**
     * Identity comparison: true only for this very node object, not another with the same id or
     * name.
     */
    public boolean isSourceNode(PipelineNode<?> node) {
        return sourceNode == node;
    }
}
