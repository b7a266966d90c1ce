package com.global.seller.center.middleware.core.event;

/**
 * Receives the in-app events posted on the local event center.
 */
public interface ILocalEventCallback {
    void onEvent(LocalMessage message);

    /** The kind of events the callback is for; callers that do not sort events leave it null. */
    default String getEventType() {
        return null;
    }
}
