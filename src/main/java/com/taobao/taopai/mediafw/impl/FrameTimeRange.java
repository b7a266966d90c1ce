package com.taobao.taopai.mediafw.impl;

/**
 * The decoded frames to keep, in microseconds; kept frames are timed from the start.
 */
public class FrameTimeRange {
    public final long startUs;
    public final long endUs;

    public FrameTimeRange(long startUs, long endUs) {
        this.startUs = startUs;
        this.endUs = endUs;
    }

    /**
     * Both ends are inclusive: with 0..1,000,000, a frame at exactly 1,000,000 us is kept.
     */
    public boolean contains(long timeUs) {
        return timeUs >= startUs && timeUs <= endUs;
    }
}
