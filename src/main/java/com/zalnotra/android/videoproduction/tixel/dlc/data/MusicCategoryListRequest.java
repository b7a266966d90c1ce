package com.zalnotra.android.videoproduction.tixel.dlc.data;

/**
 * Asks for the music categories of a channel.
 */
public class MusicCategoryListRequest {
    public int channelCode;
}
