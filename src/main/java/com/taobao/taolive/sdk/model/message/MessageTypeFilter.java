package com.taobao.taolive.sdk.model.message;

/**
 * Chooses the message types a room message listener receives.
 */
public interface MessageTypeFilter {
    /**
     * True lets messages of this type through to the listener.
     */
    boolean filter(int type);
}
