package com.zalnotra.android.videoproduction.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;

/**
 * Reads a media file's video track format (size, frame rate, duration).
 */
public class MediaUtil {

    /** The format of the file's first video track, or null when it has none. */
    public static MediaFormat getMediaFileInfo(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            // An unreadable path throws IOException to the caller. The extractor is released
            // either way.
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Tracks are checked in file order, and the first video track wins. Tracks without
                // a mime type are skipped.
                if (mime != null && mime.startsWith("video/")) {
                    return format;
                }
            }
            return null;
        } finally {
            extractor.release();
        }
    }
}
