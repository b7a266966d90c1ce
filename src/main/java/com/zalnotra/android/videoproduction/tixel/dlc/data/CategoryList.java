package com.zalnotra.android.videoproduction.tixel.dlc.data;

/**
 * The catalog's categories of one channel.
 */
public class CategoryList {
    public ContentCategory[] result;
}
