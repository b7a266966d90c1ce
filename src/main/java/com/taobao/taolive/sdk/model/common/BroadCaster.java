package com.taobao.taolive.sdk.model.common;

/**
 * The anchor of a room.
 */
public class BroadCaster {
    /**
     * The account id that identifies the anchor of the room.
     */
    public String accountId;
}
