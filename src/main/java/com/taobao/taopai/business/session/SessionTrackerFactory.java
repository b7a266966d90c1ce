/*
 * Declares one factory method for each tracker a session needs: compositor, exporter, importer and
 * recorder. Each is built for the given SessionClient, so the code that creates those parts gets
 * its reporting object here rather than constructing one.
 */
package com.taobao.taopai.business.session;

import com.taobao.taopai.tracking.CompositorTracker;
import com.taobao.taopai.tracking.MediaRecorderTracker;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.taopai.tracking.VideoImportStatisticsCollector;

/**
 * Makes the trackers a session's compositor, recorder, exporter and importer report to.
 */
public interface SessionTrackerFactory {
    CompositorTracker createCompositorTracker(SessionClient sessionClient);

    VideoExportStatisticsCollector createExporterTracker(SessionClient sessionClient);

    VideoImportStatisticsCollector createImporterTracker(SessionClient sessionClient);

    MediaRecorderTracker createRecorderTracker(SessionClient sessionClient);
}
