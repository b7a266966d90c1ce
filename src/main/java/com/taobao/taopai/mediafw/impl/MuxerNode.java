/*
 * addTrack creates the MediaMuxer from the sink on its first call and registers each format. Every
 * track gets a TrackPort, and getSinkPort finds it by list position; that position matches the
 * muxer's index because the muxer numbers tracks 0, 1, 2 in the order they are added. All addTrack
 * calls must come before start, because a started MediaMuxer takes no more tracks. start then asks
 * each linked producer for a sample. Each port lends one reused sample and writes it straight to
 * the muxer. A counter shared by all ports finishes the file once every track has sent end of
 * stream.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Looper;

import com.taobao.taopai.mediafw.AllocateBufferSinkPort;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.tracking.MediaMuxerTracker;

import media.MediaLocation;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sample.MediaSample;

/**
 * Writes the tracks added to it into an mp4 (android.media.MediaMuxer): one input port a track,
 * its index the track's. It takes samples once started; the primary track's time (in seconds) is
 * its progress; when every track has ended the file is finished and the node is complete.
 */
public class MuxerNode extends AbstractMediaNode {
    private final MediaLocation sink;
    private final List<TrackPort> tracks = new ArrayList<>();
    /**
     * Reused for every write of every track; it is set anew before each writeSampleData.
     */
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private MediaMuxer muxer;
    private MediaMuxerTracker tracker;
    /**
     * Defaults to 0, so the first track added reports progress unless setPrimaryTrack says
     * otherwise.
     */
    private int primaryTrack;
    private boolean started;
    /**
     * Counts the tracks that have sent end of stream; compared with tracks.size().
     */
    private int ended;

    public MuxerNode(MediaNodeHost host, Looper looper, MediaLocation sink) {
        super(host);
        this.sink = sink;
    }

    public void setTracker(MediaMuxerTracker tracker) {
        this.tracker = tracker;
    }

    /** Adds a track of the given format; its index is its input port. */
    public int addTrack(MediaFormat format) throws Exception {
        // start depends on at least one earlier addTrack, since that is where the muxer is
        // created.
        if (muxer == null) {
            muxer = sink.createMuxer();
        }
        int index = muxer.addTrack(format);
        tracks.add(new TrackPort(index, format));
        return index;
    }

    public void setPrimaryTrack(int index) {
        primaryTrack = index;
    }

    @Override
    public int start() {
        // The guard starts the muxer only once; later calls just ask the producers for samples
        // again.
        if (!started) {
            muxer.start();
            started = true;
            if (tracker != null) {
                tracker.onStart();
            }
        }
        for (TrackPort port : tracks) {
            if (port.producer != null) {
                port.producer.requestSample();
            }
        }
        return 0;
    }

    @Override
    public void close() {
        if (muxer != null) {
            muxer.release();
            muxer = null;
        }
    }

    @Override
    public ConsumerPort getSinkPort(int index) {
        // An index beyond the tracks added so far has no port.
        return index < tracks.size() ? tracks.get(index) : null;
    }

    @Override
    public void setSinkPortLink(int index, ProducerPort link) {
        // The track must already exist; an index past the list makes ArrayList throw.
        tracks.get(index).producer = link;
    }

    private final class TrackPort implements AllocateBufferSinkPort<ByteBuffer> {
        final int index;
        final MediaFormat format;
        /**
         * A 1,048,576-byte buffer; SampleQueueNode.copy replaces it with a larger one when a
         * sample needs more.
         */
        final MediaSample<ByteBuffer> scratch = new MediaSample<>(ByteBuffer.allocate(SampleQueueNode.DEFAULT_CAPACITY));
        ProducerPort producer;
        boolean ended;

        TrackPort(int index, MediaFormat format) {
            this.index = index;
            this.format = format;
        }

        @Override
        public MediaSample<ByteBuffer> dequeue() {
            // The same scratch sample is lent every time, but only after start and before this
            // track's end; null makes the producer keep its data.
            return started && !ended ? scratch : null;
        }

        @Override
        public void write(MediaSample<ByteBuffer> sample) {
            // Samples with no bytes are skipped and never reach the muxer.
            if (sample.size <= 0) {
                return;
            }
            info.set(sample.offset, sample.size, sample.timestamp,
                    (sample.flags & MediaSample.FLAG_KEY_FRAME) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            muxer.writeSampleData(index, sample.buffer, info);
            if (tracker != null) {
                tracker.onWriteMediaSimple(format);
            }
            if (index == primaryTrack) {
                // Microseconds become seconds, e.g. 2,500,000 us gives 2.5.
                host.notifyProgress(sample.timestamp / 1e6f);
            }
        }

        @Override
        public void writeEndOfStream(MediaSample<ByteBuffer> sample) {
            ended = true;
            // With two tracks, the first end of stream brings the count to 1; the second brings it
            // to 2, which equals tracks.size(), so the muxer stops and completion reports 2.
            if (++MuxerNode.this.ended == tracks.size()) {
                muxer.stop();
                if (tracker != null) {
                    tracker.onStop();
                }
                host.notifyComplete(tracks.size());
            }
        }
    }
}
