/*
 * Images written to the input port are counted as pending and posted to a Handler on the given
 * looper, where encode runs the encoder into one shared scratch buffer. send then copies those
 * bytes into a sample dequeued from the linked consumer. dequeue refuses once pending reaches
 * maxPending; the counter is decremented in encode's finally, under pendingLock, because write and
 * dequeue run on the caller's thread. host.notifyReady is called once, the first time the encoder
 * reports an output format. End of stream is posted after every queued frame: it flushes the
 * encoder, sends any leftover bytes, then sends an empty end-of-stream sample.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.Image;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.mediafw.AllocateBufferSinkPort;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;

import java.nio.ByteBuffer;

import encoder.FrameEncoder;
import sample.MediaSample;

/**
 * Encodes the images of its input port with a frame encoder on its own looper (at most maxPending
 * images wait; more are dropped); the encoded bytes go out of its output port.
 */
public class FrameEncoderNode extends AbstractMediaNode {
    private final Handler handler;
    private final FrameEncoder encoder;
    private final int maxPending;
    /**
     * Incremented in write on the caller's thread and decremented on the handler's thread, so both
     * sides take pendingLock.
     */
    private int pending;
    private final Object pendingLock = new Object();
    private boolean notifiedFormat;
    private AllocateBufferSinkPort<ByteBuffer> consumer;
    /**
     * Used by encode and by the flush in writeEndOfStream. Both run as posts on one handler, so
     * they never overlap. Its size is SampleQueueNode.DEFAULT_CAPACITY, which is 1,048,576 bytes.
     */
    private final ByteBuffer scratch = ByteBuffer.allocate(SampleQueueNode.DEFAULT_CAPACITY);

    private final AllocateBufferSinkPort<Image> sinkPort = new AllocateBufferSinkPort<Image>() {
        @Override
        public MediaSample<Image> dequeue() {
            synchronized (pendingLock) {
                // With maxPending 2 and two frames still waiting, the next dequeue returns null,
                // and EncoderInputNode then closes that image.
                return pending < maxPending ? new MediaSample<>(null) : null;
            }
        }

        @Override
        public void write(MediaSample<Image> frame) {
            synchronized (pendingLock) {
                pending++;
            }
            // The image stays open until encode's finally closes it.
            handler.post(() -> encode(frame));
        }

        @Override
        public void writeEndOfStream(MediaSample<Image> frame) {
            // Handler posts run in order, so the flush runs only after every encode posted before
            // it.
            handler.post(() -> {
                int size = encoder.flush(scratch);
                if (size > 0) {
                    send(size, frame.timestamp, false);
                }
                // The end-of-stream sample has size 0 and carries the time of the sample given to
                // writeEndOfStream.
                send(0, frame.timestamp, true);
            });
        }
    };

    public FrameEncoderNode(MediaNodeHost host, Looper looper, FrameEncoder encoder, int maxPending) {
        super(host);
        this.handler = new Handler(looper);
        this.encoder = encoder;
        this.maxPending = maxPending;
    }

    public MediaFormat getInputFormat() {
        return encoder.getInputFormat();
    }

    public MediaFormat getOutputFormat() {
        return encoder.getOutputFormat();
    }

    private void encode(MediaSample<Image> frame) {
        try {
            int size = encoder.encode(frame.buffer, frame.timestamp, scratch);
            // notifiedFormat is only touched on the handler's thread, so notifyReady fires once,
            // after the first encode that leaves an output format.
            if (!notifiedFormat && encoder.getOutputFormat() != null) {
                notifiedFormat = true;
                host.notifyReady();
            }
            if (size > 0) {
                send(size, frame.timestamp, false);
            }
        } catch (Throwable e) {
            host.notifyError(e, 0);
        } finally {
            frame.buffer.close();
            synchronized (pendingLock) {
                pending--;
            }
        }
    }

    private void send(int size, long timestampUs, boolean end) {
        // If no consumer is linked or it refuses, these encoded bytes are not sent.
        MediaSample<ByteBuffer> out = consumer != null ? consumer.dequeue() : null;
        if (out == null) {
            return;
        }
        // Reads exactly size bytes from the start of scratch, e.g. size 4,096 copies bytes 0 to
        // 4,095.
        scratch.limit(size).position(0);
        if (out.buffer.capacity() < size) {
            out.buffer = ByteBuffer.allocate(size);
        }
        out.buffer.clear();
        out.buffer.put(scratch);
        // Clearing lets the next encode write from position 0 with the full capacity.
        scratch.clear();
        out.offset = 0;
        out.size = size;
        out.timestamp = timestampUs;
        // No key-frame flag is set on these samples.
        out.flags = 0;
        if (end) {
            consumer.writeEndOfStream(out);
        } else {
            consumer.write(out);
        }
    }

    @Override
    public void close() {
        encoder.close();
    }

    @Override
    public ProducerPort getSourcePort(int index) {
        return index == 0 ? () -> { } : null;
    }

    @Override
    public ConsumerPort getSinkPort(int index) {
        return index == 0 ? sinkPort : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setSourcePortLink(int index, ConsumerPort link) {
        consumer = (AllocateBufferSinkPort<ByteBuffer>) link;
    }
}
