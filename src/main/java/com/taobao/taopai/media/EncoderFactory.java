package com.taobao.taopai.media;

import android.media.MediaFormat;

/**
 * Makes the video encoder of a transcoding for a raw video format: a configured
 * codec.MediaCodecWrapper (surface input) or an encoder.FrameEncoder.
 */
public interface EncoderFactory {
    /**
     * Callers must check which of the two types came back. Any failure is thrown.
     */
    Object createEncoder(MediaFormat rawVideoFormat) throws Throwable;
}
