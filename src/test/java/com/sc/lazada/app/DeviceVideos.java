package com.sc.lazada.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

/**
 * The device's video decoding for runs (not a test): the platform's media classes here can't read
 * a file, so each video of the media store, and each MP4 file they are pointed at (with the device
 * shadows below, e.g. a file the app wrote), is told to their shadows as its MP4 header gives it
 * (length, size, rotation): the metadata reader, the track reader and the player (which knows the
 * video's size once prepared, as a decoder would tell it); its frames are
 * the key frame at or before the time asked, one plain frame a second whose shade tells the
 * seconds apart (no decoder runs here). The device's recorder and muxer write MP4 headers of what
 * they recorded or were given.
 */
public class DeviceVideos {
    /** What an MP4 header says of its video. */
    public static class Header {
        /**
         * Fields stay 0 when the boxes that give them are absent.
         */
        public long durationMs;
        public int width;
        public int height;
        public int rotation;
    }

    /** The header of an MP4 file (its movie box: mvhd, and the first video track's tkhd); null when it has none. */
    public static Header header(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // Top-level boxes are walked; each starts with a 32-bit size and a four-letter type.
            for (long at = 0; at + 8 <= in.length(); ) {
                in.seek(at);
                // The size is read unsigned, so sizes of 2 GB or more don't turn negative.
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                int head = 8;
                // A size of 1 means a 64-bit size follows and the header is 16 bytes. A size of 0
                // means the box runs to the end of the file.
                if (size == 1) {
                    size = in.readLong();
                    head = 16;
                } else if (size == 0) {
                    size = in.length() - at;
                }
                if (type == box("moov")) {
                    byte[] moov = new byte[(int) (size - head)];
                    in.readFully(moov);
                    Header header = new Header();
                    read(ByteBuffer.wrap(moov), header);
                    return header;
                }
                // A size below 8 still moves on by 8, so a bad size can't loop forever.
                at += Math.max(size, 8);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return null;
    }

    private static void read(ByteBuffer boxes, Header header) {
        while (boxes.remaining() >= 8) {
            int start = boxes.position();
            int size = boxes.getInt();
            int type = boxes.getInt();
            // The body is a view of this box's contents only, after its 8-byte header.
            ByteBuffer body = (ByteBuffer) boxes.slice().limit(size - 8);
            if (type == box("trak")) {
                // trak is a container, so its boxes are read in turn to reach its tkhd.
                read(body, header);
            } else if (type == box("mvhd")) {
                // Version 1 uses 64-bit times: timescale at 20 and duration (8 bytes) at 24.
                // Version 0 has timescale at 12 and a 4-byte duration at 16.
                boolean longer = body.get(0) == 1;
                long timescale = body.getInt(longer ? 20 : 12);
                long duration = longer ? body.getLong(24) : body.getInt(16) & 0xffffffffL;
                // Example: a timescale of 90000 with a duration of 180000 gives 2000 ms. Math.max
                // avoids dividing by a zero timescale.
                header.durationMs = duration * 1000 / Math.max(1, timescale);
            } else if (type == box("tkhd") && header.width == 0) {
                int end = body.limit();
                // Width and height are the last 8 bytes, in 16.16 fixed point: 1920 << 16 gives
                // 1920.
                header.width = body.getInt(end - 8) >>> 16;
                header.height = body.getInt(end - 4) >>> 16;
                int b = body.getInt(end - 8 - 32); // the matrix (a, b, u, c, d, v, x, y, w) says the rotation
                int a = body.getInt(end - 8 - 36);
                // b holds the sine: it is positive for 90 and negative for 270. When b is 0, a
                // negative a (the cosine) means 180.
                header.rotation = b > 0 ? 90 : b < 0 ? 270 : a < 0 ? 180 : 0;
            }
            boxes.position(start + Math.max(size, 8));
        }
    }

    private static int box(String type) {
        // This is the four ASCII letters as a big-endian int, matching how readInt reads a type.
        return ByteBuffer.wrap(type.getBytes()).getInt();
    }

    /**
     * This map is static and shared by every shadow; registered videos stay known for the rest of
     * the JVM run.
     */
    private static final Map<DataSource, Header> videos = new java.util.HashMap<>();
    /**
     * Integer division gives 33333 us per frame.
     */
    private static final long FRAME_US = 1_000_000 / 30;

    /** Tells the media shadows of the video at file, by its path, file url and media store url. */
    public static void register(Context context, File file, Header header, Uri mediaStoreUri) {
        // Each video is known by three keys, so it is found whether it is opened by path, file URL
        // or media store URL.
        for (DataSource source : new DataSource[]{DataSource.toDataSource(file.getAbsolutePath()),
                DataSource.toDataSource(context, Uri.fromFile(file)), DataSource.toDataSource(context, mediaStoreUri)}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(header.durationMs));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(header.width));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(header.height));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(header.rotation));
            frames().put(source, new KeyFrames(header));
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, header.width, header.height);
            format.setLong(MediaFormat.KEY_DURATION, header.durationMs * 1000);
            ShadowMediaExtractor.addTrack(source, format, new byte[512]); // one sample, as large as a decoder's input buffer here
            // The duration is in milliseconds and narrowed to int; 0 is the preparation delay.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) header.durationMs, 0));
            videos.put(source, header);
        }
    }

    /** A file the device is pointed at (e.g. one the app wrote) is known by its MP4 header, as the start's videos are. */
    static void know(String path) {
        File file = new File(path);
        // A path already known is not read again. A file without a movie box stays unknown.
        Header header = videos.containsKey(DataSource.toDataSource(path)) ? null : header(file);
        if (header != null) {
            register(RuntimeEnvironment.getApplication(), file, header, Uri.fromFile(file));
        }
    }

    /** Writes file as an MP4 of that header: its movie box (mvhd, a track's tkhd), then the media data it held. */
    public static void write(File file, Header header) {
        // Values are in 16.16 fixed point: a rotation of 90 gives a cos of 0 and a sin of 0x10000.
        int cos = (int) Math.round(Math.cos(Math.toRadians(header.rotation))) << 16;
        int sin = (int) Math.round(Math.sin(Math.toRadians(header.rotation))) << 16;
        // moov is 216 bytes: an 8-byte header, mvhd (108) and trak (100). mvhd is version 0 with a
        // timescale of 1000, so its duration is in milliseconds.
        ByteBuffer moov = ByteBuffer.allocate(216).putInt(216).putInt(box("moov")).putInt(108).putInt(box("mvhd"))
                .putInt(0).putLong(0).putInt(1000).putInt((int) header.durationMs);
        // trak starts at 116 (8 + 108). tkhd is version 0, flags 7, track 1, with an 84-byte body
        // ending at 216.
        moov.position(116).putInt(100).putInt(box("trak")).putInt(92).putInt(box("tkhd")).putInt(7).putLong(0).putInt(1);
        // The matrix starts 36 bytes before width (172 + 36 = 208), which is where header() reads
        // it. w = 0x40000000 is 1.0 in 2.30 fixed point.
        moov.position(172).putInt(cos).putInt(sin).putInt(0).putInt(-sin).putInt(cos).putInt(0).putInt(0).putInt(0).putInt(0x40000000)
                .putInt(header.width << 16).putInt(header.height << 16);
        try {
            // Whatever the file already holds becomes the media data after the new header; a
            // missing file gives an empty mdat.
            byte[] media = file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(moov.array());
                // mdat's size counts its own 8-byte header.
                out.write(ByteBuffer.allocate(8).putInt(8 + media.length).putInt(box("mdat")).array());
                out.write(media);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The device's media reader: knows the file it is pointed at. */
    @Implements(MediaMetadataRetriever.class)
    public static class Reader extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            // The file is registered first, so its metadata is present when the source is set.
            know(path);
            super.setDataSource(path);
        }
    }

    /** The device's track reader: knows the file it is pointed at; a known video's samples are its frames, 30 a second. */
    @Implements(MediaExtractor.class)
    public static class Tracks extends ShadowMediaExtractor {
        private Header video;
        private long sampleUs;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            know(path);
            super.setDataSource(path);
            video = videos.get(DataSource.toDataSource(path));
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // Time rounds down to a frame start: 50000 us gives 33333. Negative times give 0, and
            // the mode is not used.
            sampleUs = Math.max(0, timeUs) / FRAME_US * FRAME_US;
        }

        @Implementation
        protected long getSampleTime() {
            // -1 past the duration means no sample is left.
            return video != null && sampleUs < video.durationMs * 1000 ? sampleUs : -1;
        }

        @Implementation
        @Override
        protected int readSampleData(ByteBuffer buffer, int offset) {
            if (video == null || getSampleTime() < 0) {
                // A source that isn't a known video falls back to the shadow's own samples.
                return video == null ? super.readSampleData(buffer, offset) : -1;
            }
            buffer.clear().position(offset);
            buffer.put(new byte[512]).flip().position(offset); // a frame as large as a decoder's input buffer here
            return 512;
        }

        @Implementation
        @Override
        protected boolean advance() {
            // Time always moves on by a frame. A known video returns whether a sample is still
            // left.
            sampleUs += FRAME_US;
            return video == null ? super.advance() : getSampleTime() >= 0;
        }
    }

    /** The device's player: knows the file it is pointed at, and a video's size (before its prepared event, as a decoder tells it). */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Override
        public void setDataSource(DataSource source) throws IOException {
            // The file is registered before super, so the lookup below finds it.
            know(ReflectionHelpers.getField(source, "dataSource"));
            super.setDataSource(source);
            Header video = videos.get(source);
            if (video != null) {
                // Setting these fields makes the video size known right after the source is set,
                // before prepare.
                ReflectionHelpers.setField(ShadowMediaPlayer.class, this, "videoWidth", video.width);
                ReflectionHelpers.setField(ShadowMediaPlayer.class, this, "videoHeight", video.height);
            }
        }
    }

    /** The device's recorder: a stopped recording is an MP4 as long as it ran, of the video size and rotation asked (audio: none). */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        private final Header recorded = new Header();
        private long started;

        @Implementation
        protected void setOrientationHint(int degrees) {
            recorded.rotation = degrees;
        }

        @Implementation
        @Override
        protected void start() {
            super.start();
            // Timing starts after super.start and ends in stop: started at 5000 and stopped at
            // 6120 gives 1120 ms.
            started = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            recorded.durationMs = SystemClock.uptimeMillis() - started;
            recorded.width = getVideoWidth();
            recorded.height = getVideoHeight();
            // The recorder's output is kept as the media data behind the new header.
            write(new File(getOutputPath()), recorded);
        }
    }

    /** The device's muxer: its file is an MP4 of the video track's size, as long as the samples written (the last lasting as the one before). */
    @Implements(MediaMuxer.class)
    public static class Muxer extends ShadowMediaMuxer {
        @RealObject
        private MediaMuxer muxer;
        private final Header written = new Header();
        private String path;
        private long lastUs;

        @Implementation
        @Override
        protected void __constructor__(String path, int format) throws IOException {
            super.__constructor__(path, format);
            this.path = path;
        }

        @Implementation
        protected int addTrack(MediaFormat format) {
            // Only a video track gives the size; with none, width stays 0 and header() of the
            // written file gives width 0.
            if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                written.width = format.getInteger(MediaFormat.KEY_WIDTH);
                written.height = format.getInteger(MediaFormat.KEY_HEIGHT);
            }
            // Calls made through Real with @Direct bypass this shadow, so they don't come back
            // here.
            return org.robolectric.util.reflector.Reflector.reflector(Real.class, muxer).addTrack(format);
        }

        @Implementation
        protected void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
            // The last sample is counted as lasting as long as the gap before it. For samples at
            // 0, 33333 and 66666 us: (133332 - 33333) / 1000 = 99 ms. max keeps the duration from
            // shrinking.
            written.durationMs = Math.max(written.durationMs, (2 * info.presentationTimeUs - lastUs) / 1000);
            lastUs = info.presentationTimeUs;
            org.robolectric.util.reflector.Reflector.reflector(Real.class, muxer).writeSampleData(track, data, info);
        }

        @Implementation
        protected void stop() {
            org.robolectric.util.reflector.Reflector.reflector(Real.class, muxer).stop();
            // The header is written after the real stop, around what the muxer wrote.
            write(new File(path), written);
        }

        @ForType(MediaMuxer.class)
        interface Real {
            @Direct
            int addTrack(MediaFormat format);

            @Direct
            void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info);

            @Direct
            void stop();
        }
    }

    private static Map<DataSource, Map<Long, Bitmap>> frames() {
        // This is the retriever shadow's static frames map, so a KeyFrames can stand in for a
        // source's frames.
        return org.robolectric.util.ReflectionHelpers.getStaticField(ShadowMediaMetadataRetriever.class, "frames");
    }

    /** The key frame at or before a time (us): one plain frame a second, at most 320 pixels on its longer side. */
    private static class KeyFrames extends TreeMap<Long, Bitmap> {
        private final int width;
        private final int height;

        KeyFrames(Header header) {
            // The longer side is scaled to 320 at most, never up: 1920x1080 becomes 320x180.
            // max(1, ...) keeps at least one pixel.
            float scale = Math.min(1f, 320f / Math.max(header.width, header.height));
            width = Math.max(1, Math.round(header.width * scale));
            height = Math.max(1, Math.round(header.height * scale));
        }

        @Override
        public Bitmap get(Object timeUs) {
            // Time rounds down to a whole second: 2.7 s gives key 2000000. Each second's frame is
            // made once, then cached.
            long second = Math.max(0L, (Long) timeUs) / 1_000_000L;
            return computeIfAbsent(second * 1_000_000L, key -> {
                Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // The hue steps 47 degrees a second, wrapping at 360 (seconds 0, 1, 8 give 0, 47,
                // 16), so neighbouring seconds differ.
                frame.eraseColor(Color.HSVToColor(new float[]{(second * 47) % 360, 0.45f, 0.85f}));
                return frame;
            });
        }
    }
}
