package com.taobao.taopai.mediafw.impl;

import android.media.MediaFormat;
import android.view.Surface;

/**
 * A video encoder drawn into through a surface.
 */
public interface SurfaceEncoder {
    MediaFormat getInputFormat();

    /** What it writes, or null until the encoder has told it. */
    MediaFormat getOutputFormat();

    /**
     * The surface frames are drawn into to be encoded.
     */
    Surface getInputSurface();
}
