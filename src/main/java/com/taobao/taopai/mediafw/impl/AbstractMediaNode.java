package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;

/**
 * What the pipeline's nodes share: their host, and lifecycle steps that have nothing to do unless
 * a node says otherwise. Nodes have no ports unless they give them.
 */
public abstract class AbstractMediaNode implements MediaNode {
    /**
     * Public so that code acting for the node can report to the pipeline.
     */
    public final MediaNodeHost host;

    protected AbstractMediaNode(MediaNodeHost host) {
        this.host = host;
    }

    @Override
    public int realize() throws Throwable {
        // Nothing to take, so 0 tells the pipeline this step is done.
        return 0;
    }

    @Override
    public int start() throws Throwable {
        // 0 means started at once. A subclass returns more than 0 to be started again later.
        return 0;
    }

    @Override
    public int stop() throws Throwable {
        return 0;
    }

    @Override
    public int unrealize() throws Throwable {
        return 0;
    }

    @Override
    public void close() {
    }

    @Override
    public ProducerPort getSourcePort(int index) {
        // null means no such port. A node with ports overrides both getters and the link setters
        // it uses.
        return null;
    }

    @Override
    public ConsumerPort getSinkPort(int index) {
        return null;
    }

    @Override
    public void setSourcePortLink(int index, ConsumerPort link) {
    }

    @Override
    public void setSinkPortLink(int index, ProducerPort link) {
    }
}
