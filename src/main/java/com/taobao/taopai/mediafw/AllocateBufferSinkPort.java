package com.taobao.taopai.mediafw;

import sample.MediaSample;

/**
 * Sink side of a link where the sink allocates the sample buffers.
 */
public interface AllocateBufferSinkPort<T> extends TypedWriterPort<MediaSample<T>> {

    /**
     * Signals the end of the stream to the sink.
     */
    public void writeEndOfStream(MediaSample<T> buffer);

}
