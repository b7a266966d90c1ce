/*
 * Times each step of making a video by name. Each start method records the elapsed-realtime clock
 * under a step key in one shared static map. The matching stop method removes that key and logs
 * the step, how many milliseconds it took and its result. Steps with different keys can run at the
 * same time.
 */
package com.zalnotra.android.videoproduction.utils;

import android.os.SystemClock;

import com.zalnotra.android.utils.LLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the steps of making a video (shoot, thumbnail, compress, upload, save) and logs each step's
 * result with how long it took.
 */
public class Flow {
    private static final String TAG = "VideoFlow";
    /**
     * Holds the pending start times by step name. Starting a step again before it stops overwrites
     * the earlier time, so only the latest start is measured.
     */
    private static final Map<String, Long> STARTS = new HashMap<>();

    private static void start(String step) {
        STARTS.put(step, SystemClock.elapsedRealtime());
    }

    private static void stop(String step, Object result) {
        Long start = STARTS.remove(step);
        // A stop with no pending start logs -1 ms. For example, if stopShoot is called twice, the
        // first call removes the key and the second finds null.
        long took = start == null ? -1 : SystemClock.elapsedRealtime() - start;
        LLog.i(TAG, step + " done in " + took + " ms: " + result);
    }

    public static void startShoot() { start("shoot"); }

    public static void stopShoot(String path) { stop("shoot", path); }

    public static void startThumbnail() { start("thumbnail"); }

    public static void stopThumbnail(String path) { stop("thumbnail", path); }

    public static void startCompressVideo() { start("compress"); }

    public static void stopCompressVideo(String path) { stop("compress", path); }

    public static void startUploadThumbnail(String path) { start("uploadThumbnail"); }

    public static void stopUploadThumbnail(String url) { stop("uploadThumbnail", url); }

    public static void startUploadVideo() { start("uploadVideo"); }

    public static void stopUploadVideo(String fileId) { stop("uploadVideo", fileId); }

    public static void startSaveVideo() { start("saveVideo"); }

    public static void stopSaveVideo(String videoId) { stop("saveVideo", videoId); }
}
