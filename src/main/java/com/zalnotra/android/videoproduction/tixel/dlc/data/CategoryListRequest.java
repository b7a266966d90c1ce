package com.zalnotra.android.videoproduction.tixel.dlc.data;

/**
 * Asks for the categories of a channel and material type.
 */
public class CategoryListRequest {
    public int channelCode;
    public String materialType;
    public int clientVersion;
}
