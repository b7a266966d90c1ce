/*
 * Collects statistics for a video import and also acts as its own muxer tracker. onImportBegin
 * records a start time and begins an "import" action on a mission created from the session
 * client's bootstrap. The muxer callbacks reset a counter in onStart, then add one in
 * onWriteMediaSimple for each write whose format is video.
 */
package com.zalnotra.android.videoproduction.utils;

import android.media.MediaFormat;

import androidx.annotation.Nullable;

import com.zalnotra.android.videoproduction.model.VideoParams;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.tracking.MediaMuxerTracker;
import com.taobao.taopai.tracking.VideoImportStatisticsCollector;

import java.io.File;

public class VideoImportTracker implements VideoImportStatisticsCollector, MediaMuxerTracker {

    private static final String TAG = "VideoImportTracker";

    /**
     * Created once, in the constructor. All import actions from this instance go to this mission.
     */
    private com.taobao.taopai.tracking.BaseTrackingMission mTixelMission;

    private VideoParams params;

    private long startTimeMillis;

    public static final String FUNCTION_IMPORT = "import";

    /**
     * Reset by onStart, so a muxer session must call onStart before its writes to count from zero.
     */
    private long mTotalVideoFrameCount = 0;

    public static final String KEY_MEDIA_TRACK = "mediaTrack";

    public VideoImportTracker(VideoParams videoParams, SessionClient client) {

        params = videoParams;
        mTixelMission = client.getBootstrap()
                .createMission(client);
    }

    @Override
    public void onImportBegin(String path) {
        // Any error from probing the file is swallowed, so the start time and the action are still
        // recorded.
        try {
            MediaUtil.getMediaFileInfo(path);

        } catch (Throwable e) {
        }
        startTimeMillis = Tracker.now();
        mTixelMission.beginAction(FUNCTION_IMPORT);

    }

    @Override
    public void onImportEnd(@Nullable Throwable t, @Nullable File output) {

    }

    @Override
    public void onStart() {
        mTotalVideoFrameCount = 0;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onWriteMediaSimple(MediaFormat mediaFormat) {

        // A MIME type of "video/avc" counts; "audio/mp4a-latm" does not.
        if (mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
            mTotalVideoFrameCount += 1;

        }
    }

    @Override
    public MediaMuxerTracker getMediaMuxerTracker() {
        // Returns this instance, so the muxer callbacks update the same counter this collector
        // owns.
        return this;
    }
}
