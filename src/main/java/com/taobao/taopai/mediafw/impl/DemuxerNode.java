/*
 * Reads samples from a MediaExtractor on a Handler's looper and writes each one to the consumer
 * linked to its track. setSource must come first: it opens the source and makes one producer port
 * per track, and a consumer's request on any of them reschedules the read loop. Linking a port
 * also selects its track. readSamples handles up to 32 samples a turn and stops when a consumer
 * has no free sample until its requestSample. Once the source or the range ends, every linked
 * track that has not had the end of stream is sent it.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.mediafw.AllocateBufferSinkPort;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;

import java.nio.ByteBuffer;

import media.MediaLocation;
import sample.MediaSample;

/**
 * Reads a source's tracks (android.media.MediaExtractor): one output port a track; only the tracks
 * whose port is linked are read, from the time range's start (the sync sample before it) to its
 * end, then each linked port gets the end of stream.
 */
public class DemuxerNode extends AbstractMediaNode {
    /**
     * A bound on each handler turn, so other messages on the looper run between batches.
     */
    private static final int SAMPLES_A_TURN = 32;

    private final Handler handler;
    private MediaExtractor extractor;
    private ProducerPort[] ports = new ProducerPort[0];
    /**
     * Indexed by track; null where no consumer is linked.
     */
    private AllocateBufferSinkPort<ByteBuffer>[] links;
    /**
     * Tracks that already had the end of stream, so each gets it only once, even when
     * sendEndOfStream stops partway and runs again.
     */
    private boolean[] endSent;
    private TrackTimeRange range;
    private boolean executing;
    /**
     * Once set, each run only sends the remaining end-of-stream samples.
     */
    private boolean ended;

    private final Runnable pump = this::readSamples;

    public DemuxerNode(MediaNodeHost host, Looper looper) {
        super(host);
        handler = new Handler(looper);
    }

    @SuppressWarnings("unchecked")
    public void setSource(MediaLocation source) throws Exception {
        extractor = new MediaExtractor();
        source.setDataSource(extractor);
        int count = extractor.getTrackCount();
        ports = new ProducerPort[count];
        links = new AllocateBufferSinkPort[count];
        endSent = new boolean[count];
        for (int i = 0; i < count; i++) {
            // Every port reschedules the same loop; it does not record which track asked.
            ports[i] = this::schedule;
        }
    }

    public void setTrackTimeRange(TrackTimeRange range) {
        this.range = range;
    }

    public MediaFormat getTrackFormat(int index) {
        return extractor.getTrackFormat(index);
    }

    private void schedule() {
        handler.removeCallbacks(pump);
        handler.post(pump);
    }

    @Override
    public int start() {
        if (range != null) {
            // Seeks to the sync sample at or before startUs, so the first samples read may be
            // timed before the range start.
            extractor.seekTo(range.startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
        executing = true;
        schedule();
        return 0;
    }

    @Override
    public int stop() {
        executing = false;
        handler.removeCallbacks(pump);
        return 0;
    }

    private void readSamples() {
        try {
            for (int n = 0; executing && n < SAMPLES_A_TURN; n++) {
                if (ended) {
                    sendEndOfStream();
                    return;
                }
                int track = extractor.getSampleTrackIndex();
                long time = extractor.getSampleTime();
                // A track index of -1 means the extractor has no more samples. A sample timed
                // after endUs also ends reading: with endUs 5,000,000, a sample at 5,000,033 ends
                // it.
                if (track < 0 || (range != null && time > range.endUs)) {
                    ended = true;
                    // Goes round again so the next iteration sends the end of stream.
                    continue;
                }
                AllocateBufferSinkPort<ByteBuffer> link = links[track];
                if (link == null) {
                    // A sample of a track with no consumer is skipped.
                    extractor.advance();
                    continue;
                }
                MediaSample<ByteBuffer> sample = link.dequeue();
                if (sample == null) {
                    // Returns without rescheduling; the consumer's requestSample starts the loop
                    // again, and this sample is read then.
                    return;
                }
                // A negative size is read as the end: this track gets its end of stream in this
                // sample, and the other tracks get theirs on the next iteration.
                if (read(sample) < 0) {
                    ended = true;
                    endSent[track] = true;
                    link.writeEndOfStream(sample);
                    continue;
                }
                // The time was taken before the read, so it belongs to this sample.
                sample.timestamp = time;
                sample.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaSample.FLAG_KEY_FRAME : 0;
                link.write(sample);
                extractor.advance();
            }
            if (executing) {
                // The batch was used up with work left, so the loop goes on in a new turn.
                schedule();
            }
        } catch (Throwable e) {
            // Errors go to the host with source 0, and reading stops because nothing is
            // rescheduled.
            host.notifyError(e, 0);
        }
    }

    /** Reads the current sample, growing the buffer when it is too small; -1 past the last one. */
    private int read(MediaSample<ByteBuffer> sample) {
        // A buffer is sized from the extractor's reported sample size and is replaced only when it
        // is too small.
        int need = (int) extractor.getSampleSize();
        if (sample.buffer == null || sample.buffer.capacity() < need) {
            sample.buffer = ByteBuffer.allocate(need);
        }
        while (true) {
            try {
                sample.buffer.clear();
                int size = extractor.readSampleData(sample.buffer, 0);
                // A negative result is stored as size 0 but returned as it is, so the caller still
                // sees the end.
                sample.size = Math.max(0, size);
                sample.offset = 0;
                return size;
            } catch (IllegalArgumentException tooSmall) {
                // readSampleData throws this exception when the buffer is too small. Capacity
                // doubles, with at least 1024 bytes, and the read is retried: 300 becomes 1024,
                // and 1024 becomes 2048.
                sample.buffer = ByteBuffer.allocate(Math.max(1024, sample.buffer.capacity() * 2));
            }
        }
    }

    private void sendEndOfStream() {
        for (int i = 0; i < links.length; i++) {
            if (links[i] != null && !endSent[i]) {
                MediaSample<ByteBuffer> sample = links[i].dequeue();
                if (sample == null) {
                    // Stops at the first consumer with no sample; its requestSample reschedules
                    // the loop, and the remaining tracks are handled then.
                    return;
                }
                endSent[i] = true;
                links[i].writeEndOfStream(sample);
            }
        }
    }

    @Override
    public void close() {
        if (extractor != null) {
            extractor.release();
            // Cleared so a second close does not release the extractor again.
            extractor = null;
        }
    }

    @Override
    public ProducerPort getSourcePort(int index) {
        // Before setSource there are no ports, so every index gives null.
        return index < ports.length ? ports[index] : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setSourcePortLink(int index, ConsumerPort link) {
        // Needs setSource first and an index below the track count. The track is selected so the
        // extractor returns its samples.
        links[index] = (AllocateBufferSinkPort<ByteBuffer>) link;
        extractor.selectTrack(index);
    }
}
