package com.zalnotra.android.weex;

/**
 * Pairs a context string with a message string; both fields are final.
 */
public class MessageEvent {
    public final String context;
    public final String message;

    public MessageEvent(String context, String message) {
        this.context = context;
        this.message = message;
    }
}
