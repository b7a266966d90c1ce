package com.zalnotra.live.model;

/**
 * A user shown in the live room: one who joined, or the one who wrote a message.
 */
public class UserAvatar {
    /**
     * Stays 0 when no id is set.
     */
    public long id;
    public String name;
    public String nick;
    public String headImg;
}
