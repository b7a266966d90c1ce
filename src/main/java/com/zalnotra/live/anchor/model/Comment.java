package com.zalnotra.live.anchor.model;

/**
 * One chat comment of a live room as the latest-comments call returns it.
 */
public class Comment {
    /**
     * Public mutable fields with no defaults, so both start out null.
     */
    public String userNickname;
    public String msgBody;
}
