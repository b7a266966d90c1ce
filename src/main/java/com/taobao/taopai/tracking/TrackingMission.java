package com.taobao.taopai.tracking;

/**
 * The tracking mission of one session; its id is the session's.
 */
public class TrackingMission extends BaseTrackingMission {
    /**
     * The mission id is the session id, so all hits of one session carry it.
     */
    public TrackingMission(String sessionId) {
        super(sessionId);
    }
}
