package com.zalnotra.android.videoproduction.tixel.dlc.data;

/**
 * The music of a category.
 */
public class MusicMetadataList {
    public MusicMetadata[] module;
}
