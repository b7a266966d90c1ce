package com.zalnotra.android.videoproduction.tixel.dlc.data;

/**
 * A piece of music: its id, type, name and cover.
 */
public class MusicMetadata {
    public String musicId;
    public int type;
    public String name;
    public String logo;
}
