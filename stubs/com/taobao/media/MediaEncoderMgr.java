// Stand-in for the maker's native media encoding library's entry (outside code, not served): the video cut it
// offers is done by remuxing the time range with the platform's extractor and muxer (no re-encoding).
package com.taobao.media;

import media.MediaSegment;
import mediacompose.MediaComposer;

public class MediaEncoderMgr {
    /** Writes the part of src from startUs to endUs to dst. */
    public static void VideoSeekerAndRotationFilter(String src, String dst, long startUs, long endUs) {
        MediaSegment segment = new MediaSegment();
        segment.path = src;
        segment.inPointUs = startUs;
        segment.outPointUs = endUs;
        MediaComposer.create(dst).setSegments(new MediaSegment[]{segment}).start().blockingGet();
    }
}
