package com.taobao.android.minivideo.video;

import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * Video facts for the trim screen.
 */
public class VideoUtils {
    /**
     * True only for an existing regular file; a directory of that name does not count.
     */
    public static boolean isCached(String fileName) {
        return new File(fileName).isFile();
    }

    /** The video's length in milliseconds, 0 when it cannot be read. */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A non-numeric value makes parseLong throw NumberFormatException, a RuntimeException,
            // so that also gives 0.
            return duration != null ? Long.parseLong(duration) : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Done in finally so the retriever is freed on success and on every failure.
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}
