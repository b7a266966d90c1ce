/*
 * Supplies the tracker objects a session asks for, and each create method builds a new tracker
 * bound to the SessionClient passed in. The VideoParams given at construction are shared by every
 * export and import tracker this factory makes. The compositor and recorder trackers receive only
 * the client.
 */
package com.zalnotra.android.videoproduction.tracking;

import b90.a_2;

import com.zalnotra.android.videoproduction.model.VideoParams;
import com.zalnotra.android.videoproduction.utils.VideoImportTracker;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SessionTrackerFactory;
import com.taobao.taopai.tracking.CompositorTracker;
import com.taobao.taopai.tracking.MediaRecorderTracker;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.taopai.tracking.VideoImportStatisticsCollector;

public class DefaultTrackerFactory implements SessionTrackerFactory {
    private final VideoParams params;

    public DefaultTrackerFactory(VideoParams params) {
        this.params = params;
    }

    @Override
    public CompositorTracker createCompositorTracker(SessionClient sessionClient) {
        return new a_2(sessionClient);
    }

    @Override
    public VideoExportStatisticsCollector createExporterTracker(SessionClient sessionClient) {
        // The export collector returned here is also its own muxer tracker, so muxer callbacks
        // count into the same instance.
        return new VideoExportTracker(params, sessionClient);
    }

    @Override
    public VideoImportStatisticsCollector createImporterTracker(SessionClient sessionClient) {
        return new VideoImportTracker(params, sessionClient);
    }

    @Override
    public MediaRecorderTracker createRecorderTracker(SessionClient sessionClient) {
        return new MediaRecorderTrackerImpl(sessionClient);
    }
}
