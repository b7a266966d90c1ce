package com.taobao.taolive.sdk.model;

/**
 * Result of leaving a chat room.
 */
public interface ILeaveListener {
    void onLeaveSuccess();

    /**
     * A failure carries no reason, only that leaving the room failed.
     */
    void onLeaveFail();
}
