package com.zalnotra.android.videoproduction.tixel.dlc.data;

/**
 * Asks for the items of a category (by style code, or template and category id).
 */
public class ContentMetadataListRequest {
    public int channelCode;
    public String styleCode;
    public String materialType;
    public int clientVersion;
    public long templateId;
    public long categoryId;
}
