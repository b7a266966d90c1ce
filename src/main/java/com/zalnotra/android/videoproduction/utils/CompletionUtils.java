/*
 * Reads a local file's metadata with MediaMetadataRetriever and fills a VideoInfo from it. A
 * missing duration or any runtime failure yields null, while a missing or malformed width, height
 * or rotation becomes 0.
 */
package com.zalnotra.android.videoproduction.utils;

import android.media.MediaMetadataRetriever;

import com.zalnotra.android.videoproduction.features.album.VideoInfo;

import java.io.File;

/**
 * Completes a local video's details from the file itself: length, size, rotation and file size.
 */
public class CompletionUtils {

    /** The video at path, or null when it is no readable video. */
    public static VideoInfo doCreateVideoInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Duration is the one required field; without it no info is built.
            if (duration == null) {
                return null;
            }
            VideoInfo info = new VideoInfo(path);
            info.setDuration(Long.parseLong(duration));
            info.setWidth(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            info.setHeight(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            info.setRotation(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
            info.setFileSize(new File(path).length());
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // Runs on every path, returns included; errors from release are ignored so they
                // cannot replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parse(String value) {
        try {
            // Null or non-numeric text reads as 0.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
