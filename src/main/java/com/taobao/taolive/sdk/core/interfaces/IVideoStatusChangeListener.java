package com.taobao.taolive.sdk.core.interfaces;

/**
 * Hears the room engine's status (TBLiveVideoEngine.STATUS_*) with its data.
 */
public interface IVideoStatusChangeListener {
    /**
     * What data holds depends on the status, so it is typed Object.
     */
    void onStatusChange(int status, Object data);
}
