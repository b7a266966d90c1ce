package com.zalnotra.android.videoproduction.tixel.dlc.data;

/**
 * A cover candidate of a video: the video's path and the frame's index.
 */
public class CoverContentMetadata extends ContentMetadata {
    public String path;
    public int index;
}
