package com.zalnotra.android.videoproduction.tixel.dlc.data;

/**
 * A music category: its tag and name.
 */
public class MusicCategory {
    public int tag;
    public String name;
}
