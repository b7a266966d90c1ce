package com.zalnotra.android.videoproduction.tixel.dlc.data;

/**
 * Asks for the music of a category.
 */
public class MusicMetadataListRequest {
    public int channelCode;
    public int type;
}
