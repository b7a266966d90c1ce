package com.zalnotra.android.videoproduction.tixel.dlc.data;

/**
 * Asks for one item's details.
 */
public class ContentDetailRequest {
    public String id;
}
