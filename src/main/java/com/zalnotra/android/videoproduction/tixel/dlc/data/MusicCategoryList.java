package com.zalnotra.android.videoproduction.tixel.dlc.data;

/**
 * The music categories of a channel.
 */
public class MusicCategoryList {
    public MusicCategory[] result;
}
