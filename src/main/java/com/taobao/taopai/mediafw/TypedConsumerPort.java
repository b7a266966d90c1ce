package com.taobao.taopai.mediafw;

/**
 * Receives the samples of a stream, then its end.
 */
public interface TypedConsumerPort<T> {
    void write(T sample);

    /**
     * Sent once, after the last write. No samples follow it.
     */
    void writeEndOfStream();
}
