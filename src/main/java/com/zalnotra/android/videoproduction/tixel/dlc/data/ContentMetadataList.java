package com.zalnotra.android.videoproduction.tixel.dlc.data;

/**
 * The items of a category.
 */
public class ContentMetadataList {
    public ContentMetadata[] module;
}
