/*
 * Runs a surface-input MediaCodec encoder on a Handler's looper. Frames reach it by drawing into
 * the surface made in the constructor, so the input port's dequeue always gives an empty sample
 * and its write does nothing; only writeEndOfStream reaches the codec. drain starts with start,
 * then runs every 5 ms and whenever the consumer asks for more. It copies each encoded buffer into
 * a consumer sample and keeps one output index back while the consumer has none to give. An output
 * format change from the codec is stored for getOutputFormat and reported with notifyReady.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.taobao.taopai.mediafw.AllocateBufferSinkPort;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;

import java.nio.ByteBuffer;

import codec.MediaCodecWrapper;
import sample.MediaSample;

/**
 * An encoder (android.media.MediaCodec configured for surface input by its maker): frames are drawn
 * into its input surface, the end of stream comes through its input port; encoded samples (not the
 * codec config, which the output format carries) go out of its output port. Once the codec tells
 * its output format, the graph is told that it may go on.
 */
public class CodecEncoderNode extends SurfaceEncoderNode {
    private static final long POLL_MS = 5;

    private final Handler handler;
    private final MediaCodecWrapper codec;
    /**
     * Made from the codec in the constructor, so the codec must already be configured for surface
     * input when this node is built; it is released in close.
     */
    private final Surface inputSurface;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * null until drain sees INFO_OUTPUT_FORMAT_CHANGED.
     */
    private MediaFormat outputFormat;
    private AllocateBufferSinkPort<ByteBuffer> consumer;
    private boolean executing;
    private int heldOutput = -1;

    private final Runnable poll = this::drain;

    private final AllocateBufferSinkPort<Object> sinkPort = new AllocateBufferSinkPort<Object>() {
        @Override
        public MediaSample<Object> dequeue() {
            // A fresh sample on every call, never null, so the upstream node is never held back
            // here.
            return new MediaSample<>(null);
        }

        @Override
        public void write(MediaSample<Object> frame) {
        }

        @Override
        public void writeEndOfStream(MediaSample<Object> frame) {
            // The codec later marks its last output buffer END_OF_STREAM, and drain passes that
            // on.
            codec.codec.signalEndOfInputStream();
        }
    };

    public CodecEncoderNode(MediaNodeHost host, Looper looper, MediaCodecWrapper codec) {
        super(host);
        this.handler = new Handler(looper);
        this.codec = codec;
        this.inputSurface = codec.codec.createInputSurface();
    }

    @Override
    public MediaFormat getInputFormat() {
        return codec.format;
    }

    @Override
    public MediaFormat getOutputFormat() {
        return outputFormat;
    }

    @Override
    public Surface getInputSurface() {
        return inputSurface;
    }

    @Override
    public int start() {
        codec.codec.start();
        executing = true;
        // Starts the polling loop; drain then keeps itself going with postDelayed.
        handler.post(poll);
        return 0;
    }

    @Override
    public int stop() {
        executing = false;
        handler.removeCallbacks(poll);
        codec.codec.stop();
        return 0;
    }

    @Override
    public void close() {
        codec.codec.release();
        if (inputSurface != null) {
            inputSurface.release();
        }
    }

    private void drain() {
        if (!executing) {
            return;
        }
        try {
            while (true) {
                int index = heldOutput >= 0 ? heldOutput : codec.codec.dequeueOutputBuffer(info, 0);
                // The format is stored before the graph is told, so anything that reacts to
                // notifyReady can read it; the loop then dequeues again.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    outputFormat = codec.codec.getOutputFormat();
                    host.notifyReady();
                    continue;
                }
                if (index < 0) {
                    break;
                }
                // Codec config buffers are released and not passed on, because the output format
                // carries that data.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    codec.codec.releaseOutputBuffer(index, false);
                    continue;
                }
                // Until a consumer is linked, the output is held just like when the consumer has
                // no room.
                MediaSample<ByteBuffer> out = consumer != null ? consumer.dequeue() : null;
                if (out == null) {
                    heldOutput = index;
                    break;
                }
                heldOutput = -1;
                ByteBuffer data = codec.codec.getOutputBuffer(index);
                // Limits the view to this buffer's payload, from info.offset to
                // info.offset+info.size.
                data.limit(info.offset + info.size).position(info.offset);
                // A consumer buffer that is too small is replaced: for example, 100,000 bytes of
                // output into a 65,536-byte buffer gets a new 100,000-byte buffer.
                if (out.buffer.capacity() < info.size) {
                    out.buffer = ByteBuffer.allocate(info.size);
                }
                out.buffer.clear();
                out.buffer.put(data);
                out.offset = 0;
                out.size = info.size;
                out.timestamp = info.presentationTimeUs;
                // Of the codec flags, only the key frame flag is passed on.
                out.flags = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 ? MediaSample.FLAG_KEY_FRAME : 0;
                // Released only after the copy, because data points into the codec's own buffer.
                codec.codec.releaseOutputBuffer(index, false);
                // The last buffer goes out through writeEndOfStream with its data, and polling
                // stops.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    consumer.writeEndOfStream(out);
                    return;
                }
                consumer.write(out);
            }
            handler.postDelayed(poll, POLL_MS);
        } catch (Throwable e) {
            host.notifyError(e, 0);
        }
    }

    @Override
    public ProducerPort getSourcePort(int index) {
        // Each call makes a new port whose requestSample posts another drain.
        return index == 0 ? () -> handler.post(poll) : null;
    }

    @Override
    public ConsumerPort getSinkPort(int index) {
        return index == 0 ? sinkPort : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setSourcePortLink(int index, ConsumerPort link) {
        // The index is not checked; the encoder has only output port 0.
        consumer = (AllocateBufferSinkPort<ByteBuffer>) link;
    }
}
