/*
 * Runs a MediaCodec decoder on a Handler's looper. The producer gets codec input buffers from
 * dequeue and hands them back with write; dequeue gives null, and remembers that the producer
 * waits, before start or while no buffer is free. drain runs every 5 ms and whenever the consumer
 * asks for more. It passes each decoded output to the consumer, keeps one output index back while
 * the consumer has no room, and then wakes the waiting producer.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.mediafw.AllocateBufferSinkPort;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;

import java.nio.ByteBuffer;

import codec.MediaCodecWrapper;
import sample.MediaSample;

/**
 * A decoder (android.media.MediaCodec, configured by its maker): compressed samples in through its
 * input port straight into the codec's input buffers; each decoded frame is rendered to the codec's
 * output surface when renderToSurface is set, and its time told to the output port, which takes the
 * next frame only once it has used the last.
 */
public class CodecDecoderNode extends AbstractMediaNode {
    /**
     * Delay before drain runs again; each drain that neither ends nor fails reposts itself after
     * it.
     */
    private static final long POLL_MS = 5;

    private final Handler handler;
    private final MediaCodec codec;
    private final boolean renderToSurface;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private ProducerPort producer;
    private AllocateBufferSinkPort<Object> consumer;
    private boolean executing;
    private boolean inputWaiting;
    /**
     * Output index taken from the codec but not yet passed on because the consumer had no sample;
     * -1 when none. info still describes it, because no new output is dequeued while one is held.
     */
    private int heldOutput = -1;

    private final Runnable poll = this::drain;

    private final AllocateBufferSinkPort<ByteBuffer> sinkPort = new AllocateBufferSinkPort<ByteBuffer>() {
        @Override
        public MediaSample<ByteBuffer> dequeue() {
            // Returns null before start or when the codec has no free input buffer, and sets
            // inputWaiting so a later drain calls the producer's requestSample.
            int index = executing ? codec.dequeueInputBuffer(0) : -1;
            if (index < 0) {
                inputWaiting = true;
                return null;
            }
            return new InputSample(codec.getInputBuffer(index), index);
        }

        @Override
        public void write(MediaSample<ByteBuffer> sample) {
            InputSample input = (InputSample) sample;
            // The producer swapped in its own buffer. Its bytes from offset to offset+size are
            // copied into the codec buffer through a duplicate, which leaves the producer buffer's
            // position and limit as they were. The data then starts at 0.
            if (input.buffer != input.codecBuffer) {
                ByteBuffer data = input.buffer.duplicate();
                data.limit(input.offset + input.size).position(input.offset);
                input.codecBuffer.clear();
                input.codecBuffer.put(data);
                input.offset = 0;
            }
            // Of the sample flags, only the key frame flag is carried over to the codec.
            codec.queueInputBuffer(input.index, input.offset, input.size, input.timestamp,
                    (input.flags & MediaSample.FLAG_KEY_FRAME) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        }

        @Override
        public void writeEndOfStream(MediaSample<ByteBuffer> sample) {
            // The end travels as an empty input buffer flagged END_OF_STREAM; it keeps the
            // sample's timestamp.
            codec.queueInputBuffer(((InputSample) sample).index, 0, 0, sample.timestamp, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    };

    private final ProducerPort sourcePort = this::schedule;

    public CodecDecoderNode(MediaNodeHost host, Looper looper, MediaCodecWrapper codec, boolean renderToSurface) {
        super(host);
        this.handler = new Handler(looper);
        this.codec = codec.codec;
        this.renderToSurface = renderToSurface;
    }

    /**
     * Removing first leaves at most one pending drain, however many requests come in.
     */
    private void schedule() {
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    @Override
    public int start() {
        // The codec starts before executing is set, so no dequeue or drain can touch a codec that
        // is not started.
        codec.start();
        executing = true;
        schedule();
        return 0;
    }

    @Override
    public int stop() {
        // Cleared before the codec stops, so a drain already running or queued returns at once and
        // dequeue hands out no more buffers.
        executing = false;
        handler.removeCallbacks(poll);
        codec.stop();
        return 0;
    }

    @Override
    public void close() {
        codec.release();
    }

    /** Passes decoded frames on while the output takes them, and asks for input when there is room. */
    private void drain() {
        if (!executing) {
            return;
        }
        try {
            while (consumer != null) {
                // A held index is retried before any new output is dequeued, which keeps frames in
                // order.
                int index = heldOutput >= 0 ? heldOutput : codec.dequeueOutputBuffer(info, 0);
                if (index < 0) {
                    break;
                }
                MediaSample<Object> out = consumer.dequeue();
                if (out == null) {
                    // Kept for the next run; the consumer's requestSample schedules that run.
                    heldOutput = index;
                    break;
                }
                heldOutput = -1;
                // Read before the buffer is released, because info is only valid for this index.
                boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                // Frames with data are rendered when renderToSurface is set; an empty buffer, such
                // as a bare end of stream, is only released.
                codec.releaseOutputBuffer(index, renderToSurface && info.size > 0);
                out.timestamp = info.presentationTimeUs;
                if (end) {
                    consumer.writeEndOfStream(out);
                    // Returns without reposting, so polling stops after the end of stream.
                    return;
                } else if (info.size > 0) {
                    // An empty buffer without the end flag is released and not passed on; its
                    // dequeued sample is dropped.
                    consumer.write(out);
                }
            }
            // The producer is woken once for each time dequeue found no room.
            if (inputWaiting && producer != null) {
                inputWaiting = false;
                producer.requestSample();
            }
            handler.postDelayed(poll, POLL_MS);
        } catch (Throwable e) {
            // Errors go to the host with source 0, and polling stops because nothing is reposted.
            host.notifyError(e, 0);
        }
    }

    @Override
    public ProducerPort getSourcePort(int index) {
        return index == 0 ? sourcePort : null;
    }

    @Override
    public ConsumerPort getSinkPort(int index) {
        return index == 0 ? sinkPort : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setSourcePortLink(int index, ConsumerPort link) {
        // The index is not checked; the decoder has only output port 0.
        consumer = (AllocateBufferSinkPort<Object>) link;
    }

    @Override
    public void setSinkPortLink(int index, ProducerPort link) {
        producer = link;
    }

    /** A codec input buffer lent to the producer. */
    static final class InputSample extends MediaSample<ByteBuffer> {
        /**
         * The codec's own input buffer. When the producer replaces buffer, write copies the data
         * back into this one.
         */
        final ByteBuffer codecBuffer;
        /**
         * Input buffer index to pass to queueInputBuffer.
         */
        final int index;

        InputSample(ByteBuffer codecBuffer, int index) {
            super(codecBuffer);
            this.codecBuffer = codecBuffer;
            this.index = index;
        }
    }
}
