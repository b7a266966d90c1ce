package com.zalnotra.android.videoproduction.tixel.dlc.data;

/**
 * An item's download details: the archive's url.
 */
public class ContentDetail {
    public String downloadUrl;
}
