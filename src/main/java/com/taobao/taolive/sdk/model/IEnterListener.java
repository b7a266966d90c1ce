package com.taobao.taolive.sdk.model;

/**
 * Result of entering a chat room.
 */
public interface IEnterListener {
    void onEnterSuccess();

    /**
     * A failure carries no reason, only that entering the room failed.
     */
    void onEnterFail();
}
