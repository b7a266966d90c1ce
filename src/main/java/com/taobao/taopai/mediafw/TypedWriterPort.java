package com.taobao.taopai.mediafw;

/**
 * An input port that lends its producer the samples to fill: dequeue gives an empty one, or null
 * while the consumer has no room (it calls the producer's requestSample when it has); write hands
 * the filled one back.
 */
public interface TypedWriterPort<T> extends ConsumerPort {
    T dequeue();

    /**
     * Only a sample got from this port's dequeue may be written back.
     */
    void write(T sample);
}
