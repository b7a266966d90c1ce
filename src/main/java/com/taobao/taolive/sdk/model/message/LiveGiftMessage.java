package com.taobao.taolive.sdk.model.message;

/**
 * A gift sent to the anchor; msgId is the message's timestamp.
 */
public class LiveGiftMessage {
    /**
     * Timestamp of the message, used as its id.
     */
    public long msgId;
}
