package com.taobao.tixel.api.media;

/**
 * Hears an event of a sender (its finish, its error, ...).
 */
public interface OnEventCallback<T, E> {
    /**
     * The sender is passed along, so one callback can serve several senders.
     */
    void onEvent(T sender, E event);
}
