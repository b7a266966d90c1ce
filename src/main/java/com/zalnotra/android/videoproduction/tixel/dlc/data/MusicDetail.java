package com.zalnotra.android.videoproduction.tixel.dlc.data;

/**
 * A piece of music's file url.
 */
public class MusicDetail {
    public String url;
}
