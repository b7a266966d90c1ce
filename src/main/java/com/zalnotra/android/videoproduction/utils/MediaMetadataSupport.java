package com.zalnotra.android.videoproduction.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * A video's length and its frames, read with the platform's metadata retriever.
 */
public class MediaMetadataSupport {

    public static long getDurationMillis(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // 0 when the file has no duration or can't be read. A duration that is not a number
            // also ends in the catch, which returns 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            release(retriever);
        }
    }

    /**
     * The key frame at or before timeMs, scaled down to fit maxSize on its longer side; option is
     * the retriever's option (0: previous sync frame). Null when the video has no frame there.
     */
    public static Bitmap getKeyFrame(String path, long timeMs, int maxSize, int option) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The retriever takes microseconds: 1500 ms becomes 1,500,000 µs.
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, option);
            if (frame == null) {
                return null;
            }
            int longer = Math.max(frame.getWidth(), frame.getHeight());
            // A frame that already fits is returned unscaled.
            if (longer <= maxSize) {
                return frame;
            }
            // The longer side is scaled to maxSize, keeping the ratio: 1920×1080 with maxSize 480
            // gives a scale of 0.25, so 480×270.
            float scale = maxSize / (float) longer;
            return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale),
                    Math.round(frame.getHeight() * scale), true);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * A failure to release is swallowed, so it never replaces the value returned.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
