package com.taobao.taopai.tracking;

/**
 * Hears an export: its begin and end, each decoded and rendered video frame, and its muxer.
 */
public interface VideoExportStatisticsCollector {
    /**
     * Both times are in microseconds, as the Us suffix marks.
     */
    void onExportBegin(int compositorTimeUs, int encoderTimeUs);

    void onExportEnd(String path, int errorCode, Throwable cause);

    void onVideoRenderFrameBegin();

    void onVideoRenderFrameEnd();

    void onVideoDecodeFrameBegin();

    void onVideoDecodeFrameEnd(long durationUs);

    MediaMuxerTracker getMediaMuxerTracker();
}
