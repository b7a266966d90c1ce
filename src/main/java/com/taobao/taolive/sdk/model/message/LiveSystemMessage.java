package com.taobao.taolive.sdk.model.message;

/**
 * A system broadcast of a room (stream switch, player broadcast, definition change).
 */
public class LiveSystemMessage {
}
