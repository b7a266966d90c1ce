package com.taobao.taopai.mediafw;

/**
 * The output side of a link between two nodes.
 */
public interface ProducerPort {
    /** The consumer has room again: the producer goes on producing. */
    void requestSample();
}
