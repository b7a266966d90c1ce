package com.taobao.taolive.sdk.model.message;

/**
 * An interactive message with its raw JSON data.
 */
public class LiveInteractiveMessage {
    public String messageId;
    /**
     * Raw JSON text. Readers parse it themselves.
     */
    public String data;
}
