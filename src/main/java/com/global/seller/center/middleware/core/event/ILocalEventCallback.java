package com.global.seller.center.middleware.core.event;

/**
 * Receives the in-app events posted on the local event center.
 */
public interface ILocalEventCallback {
    void onEvent(LocalMessage message);

    /** The receiver's name for its events (e.g. a page kind); null when it gives none. */
    default String getEventType() {
        return null;
    }
}
