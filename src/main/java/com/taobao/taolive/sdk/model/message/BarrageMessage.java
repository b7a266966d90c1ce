package com.taobao.taolive.sdk.model.message;

/**
 * A bullet comment flying over the video; the sender is the message's.
 */
public class BarrageMessage {
    /**
     * Nick of the user who sent the bullet comment.
     */
    public String senderNick;
}
