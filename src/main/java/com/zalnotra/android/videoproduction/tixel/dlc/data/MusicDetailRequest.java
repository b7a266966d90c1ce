package com.zalnotra.android.videoproduction.tixel.dlc.data;

/**
 * Asks for a piece of music's details.
 */
public class MusicDetailRequest {
    public String mid;
    public int type;
}
