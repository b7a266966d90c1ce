/*
 * Plain data holder for one chat message: sender, text, time, id.
 */
package com.zalnotra.live.fans.model;

public class ChatDetail {
    public long userId;
    public String userNickName;
    public String msg;
    public long timeStamp;
    public long msgId;
}
