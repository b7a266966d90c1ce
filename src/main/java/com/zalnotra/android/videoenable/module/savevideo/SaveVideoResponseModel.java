package com.zalnotra.android.videoenable.module.savevideo;

/**
 * The add API's answer: the added video's id, or failure.
 */
public class SaveVideoResponseModel {
    public String videoId;
    /**
     * Stays false when the answer leaves it out.
     */
    public boolean failure;
}
