/*
 * Collects export statistics and reports them as one "export" action on a mission created from the
 * session bootstrap. onExportBegin stamps the start time and opens the action, and the render,
 * decode and muxer callbacks bump counters during the export. onExportEnd inspects the output file
 * and closes the action either with an error or with usage data. Opening and closing are both
 * skipped when the SDK runtime singleton's seller check is true. getMediaMuxerTracker hands out
 * this same object, so muxer samples feed the counters here.
 */
package com.zalnotra.android.videoproduction.tracking;

import android.media.MediaFormat;
import android.os.SystemClock;

import com.zalnotra.android.videoproduction.model.VideoParams;
import com.zalnotra.android.videoproduction.utils.MediaUtil;
import com.zalnotra.android.videosdk.runtime.LazVideoSDKRuntime;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.tracking.MediaMuxerTracker;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.taopai.tracking.BaseTrackingMission;

import java.util.HashMap;

import pa0.c;

public class VideoExportTracker implements VideoExportStatisticsCollector, MediaMuxerTracker {
    private static final String TAG = "VideoExportTracker";
    private static final String EXPORT = "export";

    private final VideoParams params;
    private long startTime;

    private BaseTrackingMission mTixelMission;

    public VideoExportTracker(VideoParams params, SessionClient sessionClient) {
        this.params = params;
        mTixelMission = sessionClient.getBootstrap().createMission(sessionClient);
    }

    @Override
    public void onStart() {
        // Clears the muxed video sample count so each export counts its own samples.
        mTotalFrameCount = 0;
    }

    @Override
    public void onStop() {

    }

    private static long now() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public void onExportBegin(int compositorTimeUs, int encoderTimeUs) {
        startTime = now();
        if (!LazVideoSDKRuntime.getInstance().isInLazadaSeller()){
            mTixelMission.beginAction(EXPORT);
        }
    }

    @Override
    public void onExportEnd(String path, int errorCode, Throwable cause) {
        MediaFormat mediaFileInfo;
        try {
            mediaFileInfo = MediaUtil.getMediaFileInfo(path);
        } catch (Throwable t) {
            mediaFileInfo = new MediaFormat();
        }
        if (null != mediaFileInfo) {
            float originalFrameRate = c.D(mediaFileInfo, 0f);
            if (0f >= originalFrameRate) {
                long durationUs = c.A(mediaFileInfo, 0L);
                if (durationUs > 0){
                    // Frame rate derived from rendered frames over the duration, e.g. 900 frames
                    // in 30,000,000 µs gives 900 × 1,000,000 / 30,000,000 = 30 fps.
                    float actualFrameRate = videoRenderFrameCount * 1000000f / durationUs;
                    mediaFileInfo.setFloat(MediaFormat.KEY_FRAME_RATE, actualFrameRate);
                }
            }
        }
        // Whether cause is null, not the errorCode, picks failure or success reporting; the error
        // carries the code and the cause's message.
        if (cause != null) {
            BaseTrackingMission.MissionError errorInfo = new BaseTrackingMission.MissionError(errorCode, cause.getMessage());
            if (!LazVideoSDKRuntime.getInstance().isInLazadaSeller()) {
                mTixelMission.endActionWithResult(EXPORT, false, errorInfo);
            }
        } else {
            //write media finish
            c.T(mediaFileInfo, mTotalFrameCount);
            HashMap<String, Object> usageTrackInfo = new HashMap<>();
            if (!LazVideoSDKRuntime.getInstance().isInLazadaSeller()) {
                mTixelMission.endActionWithUsage(EXPORT, usageTrackInfo);
            }
        }
    }

    private int videoRenderFrameCount;

    @Override
    public void onVideoRenderFrameBegin() {
    }

    @Override
    public void onVideoRenderFrameEnd() {
        videoRenderFrameCount++;
    }

    private int videoDecodeFrameCount;

    @Override
    public void onVideoDecodeFrameBegin() {
    }

    @Override
    public void onVideoDecodeFrameEnd(long durationUs) {
        videoDecodeFrameCount++;
    }

    private long mTotalFrameCount;

    @Override
    public void onWriteMediaSimple(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        if (mime.startsWith("video/")) {
            // Only samples whose MIME type starts with "video/" are counted; audio and other
            // tracks are skipped.
            ++mTotalFrameCount;
        }
    }

    @Override
    public MediaMuxerTracker getMediaMuxerTracker() {
        return this;
    }
}
