/*
 * Sink-side port that accepts sample buffers per stream and recycles them.
 */
package com.taobao.taopai.mediafw;

import androidx.annotation.NonNull;

import sample.MediaSample;

public interface UseBufferSourcePort<T> extends ProducerPort {

    void addSampleBuffer(int inputStream, @NonNull T buffer);

    public void recycleSample(MediaSample<T> buffer);

}
