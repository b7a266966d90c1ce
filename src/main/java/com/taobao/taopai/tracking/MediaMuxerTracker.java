package com.taobao.taopai.tracking;

import android.media.MediaFormat;

/**
 * Hears a muxer start and stop and each track format it writes.
 */
public interface MediaMuxerTracker {
    void onStart();

    void onStop();

    /**
     * Receives the MediaFormat of each track the muxer writes.
     */
    void onWriteMediaSimple(MediaFormat format);
}
