package com.taobao.taopai.mediafw.impl;

/**
 * The part of a source's tracks to read, in microseconds.
 */
public class TrackTimeRange {
    public final long startUs;
    public final long endUs;

    /**
     * Stored as given; nothing here checks that startUs precedes endUs.
     */
    public TrackTimeRange(long startUs, long endUs) {
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
