package com.zalnotra.android.videoproduction.model;

import android.graphics.Bitmap;

/**
 * A cover candidate: the frame's index (its second in the video) and its picture.
 */
public class CoverModel {
    /**
     * Counted in seconds from the video's start, so index 3 is the frame at 3 s.
     */
    public int index;
    public Bitmap coverBitmap;
}
