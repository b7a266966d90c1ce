package com.taobao.taolive.sdk.utils;

/**
 * What the room's player is showing: the live stream, a time-shifted part of it, or a highlight.
 */
public enum VideoStatus {
    /**
     * The live stream itself, as opposed to time-shifted or highlight playback.
     */
    VIDEO_NORMAL_STATUS,
    VIDEO_TIMESHIFT_STATUS,
    VIDEO_HEIGHLIGHT_STATUS
}
