/*
 * Callbacks bracketing a video import, from its source to an optional error or output file, plus
 * its muxer tracker.
 */
package com.taobao.taopai.tracking;

import androidx.annotation.Nullable;

import java.io.File;

public interface VideoImportStatisticsCollector {
    void onImportBegin(String source);

    void onImportEnd(@Nullable Throwable e, @Nullable File outputFile);

    MediaMuxerTracker getMediaMuxerTracker();
}
