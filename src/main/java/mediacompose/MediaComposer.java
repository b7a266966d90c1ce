/*
 * Builds an mp4 on an io thread by copying compressed samples from each segment's extractor
 * straight into one muxer. Muxer tracks come from the first segment, at most one video and one
 * audio, and each segment's samples are rebased to start where the previous segment ended.
 */
package mediacompose;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import media.MediaSegment;

/**
 * Joins media segments into one mp4 without re-encoding: each segment's samples from its in
 * point to its out point are copied in order, shifted to follow the previous segment. The first
 * segment's tracks set the output's tracks; later segments must match them. A segment path with
 * a scheme (content:, file:) is opened as a uri through the context given.
 */
public class MediaComposer {
    private final String outputPath;
    private MediaSegment[] segments = new MediaSegment[0];
    private Context context;

    private MediaComposer(String outputPath) {
        this.outputPath = outputPath;
    }

    public static MediaComposer create(String outputPath) {
        return new MediaComposer(outputPath);
    }

    public MediaComposer withContext(Context context) {
        this.context = context;
        return this;
    }

    public MediaComposer setSegments(MediaSegment[] segments) {
        this.segments = segments;
        return this;
    }

    /**
     * Composes in the background; the result is the output path.
     */
    public Single<String> start() {
        // fromCallable defers the work to subscription, so each subscriber runs a full compose;
        // failures reach the Single's error.
        return Single.fromCallable(() -> {
            compose();
            return outputPath;
        }).subscribeOn(Schedulers.io());
    }

    private void compose() throws Exception {
        MediaMuxer muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        Map<String, Integer> muxerTracks = new HashMap<>();
        // One 1 << 20 byte (1 MiB) buffer is reused for every sample.
        ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long timelineUs = 0;
        boolean started = false;
        try {
            for (MediaSegment segment : segments) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    if (context != null && Uri.parse(segment.path).getScheme() != null) {
                        extractor.setDataSource(context, Uri.parse(segment.path), null);
                    } else {
                        extractor.setDataSource(segment.path);
                    }
                    Map<Integer, Integer> trackMap = new HashMap<>();
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        MediaFormat format = extractor.getTrackFormat(i);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        String kind = mime.startsWith("video/") ? "video" : mime.startsWith("audio/") ? "audio" : null;
                        if (kind == null) {
                            continue;
                        }
                        // Muxer tracks are added only while reading the first segment, one per
                        // kind; a further track of an added kind maps onto that same muxer track.
                        if (!started && !muxerTracks.containsKey(kind)) {
                            muxerTracks.put(kind, muxer.addTrack(format));
                        }
                        if (muxerTracks.containsKey(kind)) {
                            extractor.selectTrack(i);
                            trackMap.put(i, muxerTracks.get(kind));
                        }
                    }
                    // The muxer starts after the first segment's tracks are added, since tracks
                    // must be added before start.
                    if (!started) {
                        muxer.start();
                        started = true;
                    }
                    // Subtracting the offset turns timeline times into source times: in 5 s, out 8
                    // s, offset 2 s reads the file from 3 s to 6 s.
                    long startUs = segment.inPointUs - segment.sourceOffsetUs;
                    long endUs = segment.outPointUs - segment.sourceOffsetUs;
                    extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    long lastUs = timelineUs;
                    while (true) {
                        int size = extractor.readSampleData(buffer, 0);
                        long sampleUs = extractor.getSampleTime();
                        // Ends at the end of data or at the first sample, of any track, past the
                        // out point.
                        if (size < 0 || sampleUs > endUs) {
                            break;
                        }
                        Integer muxerTrack = trackMap.get(extractor.getSampleTrackIndex());
                        if (muxerTrack != null) {
                            // The seek lands on the sync sample before startUs, so earlier samples
                            // are clamped to the segment start: timeline 10 s, start 3 s, sample
                            // 4.5 s gives 11.5 s.
                            info.set(0, size, timelineUs + Math.max(0, sampleUs - startUs), extractor.getSampleFlags());
                            muxer.writeSampleData(muxerTrack, buffer, info);
                            lastUs = Math.max(lastUs, info.presentationTimeUs);
                        }
                        extractor.advance();
                    }
                    // The next segment starts at the later of the last written time and this
                    // segment's start plus its length: 10 s plus 3 s gives 13 s.
                    timelineUs = Math.max(lastUs, timelineUs + (endUs - startUs));
                } finally {
                    extractor.release();
                }
            }
        } finally {
            // Stop only a started muxer; release it in every case.
            if (started) {
                muxer.stop();
            }
            muxer.release();
        }
    }
}
