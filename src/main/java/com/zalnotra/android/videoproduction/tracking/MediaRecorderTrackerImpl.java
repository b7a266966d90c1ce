/*
 * Reports a recording as one timed "record" action on a mission created from the session's
 * bootstrap when the tracker is built; startRecord turns on usage and performance reporting and
 * opens the action, and stopRecord closes it, so the two must be called in that order.
 */
package com.zalnotra.android.videoproduction.tracking;

import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.tracking.MediaRecorderTracker;
import com.taobao.taopai.tracking.BaseTrackingMission;

public class MediaRecorderTrackerImpl implements MediaRecorderTracker {
    private static final String ACTION_RECORD = "record";

    private BaseTrackingMission mTixelMission;

    public MediaRecorderTrackerImpl(SessionClient client) {
        mTixelMission = client.getBootstrap().createMission(client);
    }

    @Override
    public void onError(Throwable error) {
    }

    @Override
    public void startRecord() {
        mTixelMission.setUsageEnabled(true);
        mTixelMission.setPerformanceEnabled(true);
        mTixelMission.beginAction(ACTION_RECORD);
    }

    @Override
    public void stopRecord() {
        mTixelMission.endAction(ACTION_RECORD);
    }
}
