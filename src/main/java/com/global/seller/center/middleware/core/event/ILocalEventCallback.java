package com.global.seller.center.middleware.core.event;

/**
 * Receives the in-app events posted on the local event center.
 */
public interface ILocalEventCallback {
    /**
     * Called on the main thread for every posted message, whatever its type.
     */
    void onEvent(LocalMessage message);

    /** The kind of receiver (e.g. "fragment_home"); callers that name one override this. */
    default String getEventType() {
        return null;
    }
}
