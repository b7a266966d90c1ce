/*
 * The producer side (sinkPort) runs on the producer's thread. Under the node's monitor, dequeue
 * lends a recycled or new sample, and write or writeEndOfStream shift its time and queue it.
 * forward runs as posts on a Handler of the host's looper: it peeks at the head sample, copies it
 * into a sample of the consumer, writes it, then polls it and recycles it into free. When 16
 * samples are queued, dequeue refuses and sets producerWaiting; after a forward pass moves samples
 * on, it calls the producer's requestSample. A forward pass is scheduled by start, by linking an
 * output, by each enqueue, and by the output's requestSample. Passes only move samples while
 * executing and while a consumer is linked.
 */
package com.taobao.taopai.mediafw.impl;

import android.os.Handler;

import com.taobao.taopai.mediafw.AllocateBufferSinkPort;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

import sample.MediaSample;

/**
 * Holds up to MAX_SAMPLES samples (bytes, each lent to the producer with room for capacity bytes)
 * that its producer writes, until the node on its output takes them; its time offset is added to
 * each sample's time. One input port, one output port; it forwards on the pipeline's thread.
 */
public class SampleQueueNode extends AbstractMediaNode {
    /**
     * 1 << 20 is 1,048,576 bytes; FrameEncoderNode and MuxerNode use the same size for their
     * buffers.
     */
    public static final int DEFAULT_CAPACITY = 1 << 20;
    public static final int MAX_SAMPLES = 16;

    private final Handler handler;
    private final ArrayDeque<MediaSample<ByteBuffer>> queue = new ArrayDeque<>();
    /**
     * Samples already forwarded or dropped, which dequeue reuses.
     */
    private final ArrayDeque<MediaSample<ByteBuffer>> free = new ArrayDeque<>();
    private int capacity = DEFAULT_CAPACITY;
    /**
     * Microseconds added to every queued sample's timestamp in enqueue.
     */
    private long timeOffset;
    /**
     * Set when dequeue refuses; a forward pass that moves a sample clears it and wakes the
     * producer.
     */
    private boolean producerWaiting;
    /**
     * Set by start and cleared by stop; forward checks it on each loop.
     */
    private boolean executing;
    private ProducerPort producer;
    private AllocateBufferSinkPort<ByteBuffer> consumer;

    private final AllocateBufferSinkPort<ByteBuffer> sinkPort = new AllocateBufferSinkPort<ByteBuffer>() {
        @Override
        public MediaSample<ByteBuffer> dequeue() {
            synchronized (SampleQueueNode.this) {
                // With 16 samples queued, dequeue returns null; the producer gets another chance
                // once forward frees a slot and calls requestSample.
                if (queue.size() >= MAX_SAMPLES) {
                    producerWaiting = true;
                    return null;
                }
                MediaSample<ByteBuffer> sample = free.poll();
                // A recycled sample smaller than the current capacity, e.g. after setCapacity
                // raised it, is replaced with a new buffer.
                if (sample == null || sample.buffer.capacity() < capacity) {
                    sample = new MediaSample<>(ByteBuffer.allocate(capacity));
                }
                // Resetting flags stops an end-of-stream or key-frame flag of a recycled sample
                // from carrying over.
                sample.flags = 0;
                return sample;
            }
        }

        @Override
        public void write(MediaSample<ByteBuffer> sample) {
            enqueue(sample);
        }

        @Override
        public void writeEndOfStream(MediaSample<ByteBuffer> sample) {
            // Size is forced to 0, so the end-of-stream sample carries no bytes whatever the
            // producer wrote.
            sample.size = 0;
            sample.flags |= MediaSample.FLAG_END_OF_STREAM;
            enqueue(sample);
        }
    };

    /**
     * A request from the output just schedules a forward pass.
     */
    private final ProducerPort sourcePort = this::schedule;

    public SampleQueueNode(MediaNodeHost host) {
        super(host);
        handler = new Handler(host.getLooper());
    }

    public synchronized void setCapacity(int bytes) {
        capacity = bytes;
    }

    /**
     * Shifts sample times; Long.MIN_VALUE (what negating "no start" gives) shifts nothing. Samples
     * shifted before 0 are dropped.
     */
    public void setTimeOffset(long offsetUs) {
        timeOffset = offsetUs == Long.MIN_VALUE ? 0 : offsetUs;
    }

    private void enqueue(MediaSample<ByteBuffer> sample) {
        synchronized (this) {
            // With an offset of -2,000,000, a sample at 1,500,000 gives -500,000, so it is
            // recycled and not queued; a sample at 2,500,000 is queued at 500,000. End of stream
            // is always queued and shifted too.
            if (!sample.isEndOfStream() && sample.timestamp + timeOffset < 0) {
                free.add(sample);
                return;
            }
            sample.timestamp += timeOffset;
            queue.add(sample);
        }
        schedule();
    }

    private void schedule() {
        handler.post(this::forward);
    }

    /** Hands queued samples on while the output takes them. */
    private void forward() {
        boolean wake = false;
        while (executing && consumer != null) {
            MediaSample<ByteBuffer> next;
            synchronized (this) {
                // The head is only peeked, so a sample the consumer refuses stays first in line
                // for the next pass.
                next = queue.peek();
            }
            if (next == null) {
                break;
            }
            MediaSample<ByteBuffer> out = consumer.dequeue();
            // The consumer is full; a later requestSample on the output port schedules another
            // pass.
            if (out == null) {
                break;
            }
            copy(next, out);
            if (next.isEndOfStream()) {
                consumer.writeEndOfStream(out);
            } else {
                consumer.write(out);
            }
            synchronized (this) {
                queue.poll();
                free.add(next);
                // Waking is decided under the monitor but done after the loop, so the producer is
                // asked at most once per pass.
                if (producerWaiting) {
                    producerWaiting = false;
                    wake = true;
                }
            }
        }
        if (wake && producer != null) {
            producer.requestSample();
        }
    }

    /** Copies a sample's bytes, time and flags into a sample of the next node. */
    public static void copy(MediaSample<ByteBuffer> from, MediaSample<ByteBuffer> to) {
        // The duplicate leaves the source buffer's position and limit untouched.
        ByteBuffer data = from.buffer.duplicate();
        data.limit(from.offset + from.size).position(from.offset);
        // A destination buffer that is too small is replaced, e.g. a 2 MiB sample gets a new 2 MiB
        // buffer in place of a 1 MiB one.
        if (to.buffer == null || to.buffer.capacity() < from.size) {
            to.buffer = ByteBuffer.allocate(from.size);
        }
        to.buffer.clear();
        to.buffer.put(data);
        to.offset = 0;
        to.size = from.size;
        to.timestamp = from.timestamp;
        to.flags = from.flags;
    }

    @Override
    public int start() {
        executing = true;
        schedule();
        return 0;
    }

    @Override
    public int stop() {
        // Stopping only halts forwarding; queued samples stay in the queue.
        executing = false;
        return 0;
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
        consumer = (AllocateBufferSinkPort<ByteBuffer>) link;
        // Linking schedules a pass, so samples queued before the link move on once the node is
        // running.
        schedule();
    }

    @Override
    public void setSinkPortLink(int index, ProducerPort link) {
        producer = link;
    }
}
