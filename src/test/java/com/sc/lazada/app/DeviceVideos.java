package com.sc.lazada.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/**
 * The device's video decoding for runs (not a test): the platform's media classes here can't read
 * a file, so each video of the media store is told to their shadows as its MP4 header gives it
 * (length, size, rotation): the metadata reader, the track reader and the player (which knows the
 * video's size once prepared, as a decoder would tell it); its frames are
 * the key frame at or before the time asked, one plain frame a second whose shade tells the
 * seconds apart (no decoder runs here).
 */
public class DeviceVideos {
    /** What an MP4 header says of its video. */
    public static class Header {
        public long durationMs;
        public int width;
        public int height;
        public int rotation;
    }

    /** The header of an MP4 file (its movie box: mvhd, and the first video track's tkhd); null when it has none. */
    public static Header header(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            for (long at = 0; at + 8 <= in.length(); ) {
                in.seek(at);
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                int head = 8;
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
                    return header.width > 0 ? header : null;
                }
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
            ByteBuffer body = (ByteBuffer) boxes.slice().limit(size - 8);
            if (type == box("trak")) {
                read(body, header);
            } else if (type == box("mvhd")) {
                boolean longer = body.get(0) == 1;
                long timescale = body.getInt(longer ? 20 : 12);
                long duration = longer ? body.getLong(24) : body.getInt(16) & 0xffffffffL;
                header.durationMs = duration * 1000 / Math.max(1, timescale);
            } else if (type == box("tkhd") && header.width == 0) {
                int end = body.limit();
                header.width = body.getInt(end - 8) >>> 16;
                header.height = body.getInt(end - 4) >>> 16;
                int b = body.getInt(end - 8 - 32); // the matrix (a, b, u, c, d, v, x, y, w) says the rotation
                int a = body.getInt(end - 8 - 36);
                header.rotation = b > 0 ? 90 : b < 0 ? 270 : a < 0 ? 180 : 0;
            }
            boxes.position(start + Math.max(size, 8));
        }
    }

    private static int box(String type) {
        return ByteBuffer.wrap(type.getBytes()).getInt();
    }

    private static final Map<DataSource, Header> videos = new java.util.HashMap<>();

    /** Tells the media shadows of the video at file, by its path, file url and media store url. */
    public static void register(Context context, File file, Header header, Uri mediaStoreUri) {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> new android.os.Handler(android.os.Looper.myLooper()).post(() -> {
            Header video = shadow.getDataSource() == null ? null : videos.get(shadow.getDataSource());
            if (video != null) { // before the player's prepared event, which it posts when asked to prepare
                org.robolectric.util.ReflectionHelpers.setField(shadow, "videoWidth", video.width);
                org.robolectric.util.ReflectionHelpers.setField(shadow, "videoHeight", video.height);
            }
        }));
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
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) header.durationMs, 0));
            videos.put(source, header);
        }
    }

    private static Map<DataSource, Map<Long, Bitmap>> frames() {
        return org.robolectric.util.ReflectionHelpers.getStaticField(ShadowMediaMetadataRetriever.class, "frames");
    }

    /** The key frame at or before a time (us): one plain frame a second, at most 320 pixels on its longer side. */
    private static class KeyFrames extends TreeMap<Long, Bitmap> {
        private final int width;
        private final int height;

        KeyFrames(Header header) {
            float scale = Math.min(1f, 320f / Math.max(header.width, header.height));
            width = Math.max(1, Math.round(header.width * scale));
            height = Math.max(1, Math.round(header.height * scale));
        }

        @Override
        public Bitmap get(Object timeUs) {
            long second = Math.max(0L, (Long) timeUs) / 1_000_000L;
            return computeIfAbsent(second * 1_000_000L, key -> {
                Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.HSVToColor(new float[]{(second * 47) % 360, 0.45f, 0.85f}));
                return frame;
            });
        }
    }
}
