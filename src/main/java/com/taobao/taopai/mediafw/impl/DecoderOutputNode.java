/*
 * Moves a decoder's surface output to a texture consumer. The decoder takes an empty sample from
 * this node's input port, and write only records that frame's time and marks a frame pending, so
 * dequeue gives null until the frame is delivered. The image itself comes through the
 * SurfaceTexture callback on the host's looper, which latches it and tries to deliver it. Delivery
 * hands the texture on with its time shifted by the range start, skips frames outside the range,
 * then clears the pending state and asks the producer for the next frame. A frame the consumer has
 * no sample for waits for the consumer's requestSample.
 */
package com.taobao.taopai.mediafw.impl;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import com.taobao.taopai.mediafw.AllocateBufferSinkPort;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;

import sample.MediaSample;
import texture.Texture;

/**
 * Where a decoder draws: a SurfaceTexture on the given texture (its surface is the decoder's
 * output). Each frame drawn there is latched into the texture and, inside the frame time range,
 * handed to the output port timed from the range's start. It takes one frame at a time.
 */
public class DecoderOutputNode extends AbstractMediaNode {
    private final Texture texture;
    private final SurfaceTexture surfaceTexture;
    private final Surface surface;
    /**
     * Used only to carry the end of stream; its buffer stays null.
     */
    private final MediaSample<Texture> frameSlot = new MediaSample<>(null);
    private FrameTimeRange range;
    private ProducerPort producer;
    private AllocateBufferSinkPort<Texture> consumer;
    /**
     * Set by write and cleared once the frame has been delivered or skipped; while set, the
     * decoder gets no sample.
     */
    private boolean framePending;
    /**
     * A latched image that is not yet delivered, so the source port's requestSample knows whether
     * to retry.
     */
    private boolean frameWaiting;
    private long pendingTimeUs;

    private final AllocateBufferSinkPort<Object> sinkPort = new AllocateBufferSinkPort<Object>() {
        @Override
        public MediaSample<Object> dequeue() {
            // One frame at a time: the decoder gets null and holds its output until the last frame
            // has gone out.
            return framePending ? null : new MediaSample<>(null);
        }

        @Override
        public void write(MediaSample<Object> sample) {
            framePending = true;
            // Only the time is kept here; the image arrives through the SurfaceTexture callback.
            pendingTimeUs = sample.timestamp;
        }

        @Override
        public void writeEndOfStream(MediaSample<Object> sample) {
            if (consumer != null) {
                consumer.writeEndOfStream(frameSlot);
            }
        }
    };

    public DecoderOutputNode(MediaNodeHost host, Texture texture) {
        super(host);
        this.texture = texture;
        surfaceTexture = new SurfaceTexture(texture.id);
        // The callback handler runs on the host's looper, so onFrame runs on that thread.
        surfaceTexture.setOnFrameAvailableListener(st -> onFrame(), new Handler(host.getLooper()));
        surface = new Surface(surfaceTexture);
    }

    public Surface getDecoderSurface() {
        return surface;
    }

    public void setFrameTimeRange(FrameTimeRange range) {
        this.range = range;
    }

    private void onFrame() {
        try {
            surfaceTexture.updateTexImage();
            // The matrix is written into texture.transform, so the consumer gets it with the
            // texture.
            surfaceTexture.getTransformMatrix(texture.transform);
            frameWaiting = true;
            deliverFrame();
        } catch (Throwable e) {
            host.notifyError(e, 0);
        }
    }

    private void deliverFrame() {
        // Skipped frames still complete below. With a range, the time is shifted by its start: a
        // frame at 3,000,000 µs with startUs 2,000,000 goes out at 1,000,000.
        if (consumer != null && (range == null || range.contains(pendingTimeUs))) {
            MediaSample<Texture> out = consumer.dequeue();
            if (out == null) {
                // Returns with both flags still set; the consumer's requestSample calls
                // deliverFrame again.
                return;
            }
            out.buffer = texture;
            out.timestamp = range != null ? pendingTimeUs - range.startUs : pendingTimeUs;
            consumer.write(out);
        }
        frameWaiting = false;
        framePending = false;
        // Freeing the slot lets the decoder pass its next output.
        if (producer != null) {
            producer.requestSample();
        }
    }

    @Override
    public void close() {
        surface.release();
        surfaceTexture.release();
        texture.release();
    }

    @Override
    public ProducerPort getSourcePort(int index) {
        return index == 0 ? () -> {
            // Nothing to retry unless an image is latched and waiting.
            if (frameWaiting) {
                try {
                    deliverFrame();
                } catch (Throwable e) {
                    host.notifyError(e, 0);
                }
            }
        } : null;
    }

    @Override
    public ConsumerPort getSinkPort(int index) {
        return index == 0 ? sinkPort : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setSourcePortLink(int index, ConsumerPort link) {
        consumer = (AllocateBufferSinkPort<Texture>) link;
    }

    @Override
    public void setSinkPortLink(int index, ProducerPort link) {
        producer = link;
    }
}
