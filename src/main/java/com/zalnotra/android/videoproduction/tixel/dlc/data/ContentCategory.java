package com.zalnotra.android.videoproduction.tixel.dlc.data;

/**
 * A category of the catalog's items.
 */
public class ContentCategory {
    public String id;
    public String name;
}
