package com.taobao.taolive.sdk.model.common;

/**
 * A room's chat channel and its counters.
 */
public class ChatRoomInfo {
    /**
     * Id of the room's chat channel. The counters below belong to it.
     */
    public String roomId;
    public long favorNum;
    public long onlineCount;
    public long totalCount;
}
