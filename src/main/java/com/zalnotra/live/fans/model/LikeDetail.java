/*
 * Plain data holder for one like event: user, time, like id.
 */
package com.zalnotra.live.fans.model;

public class LikeDetail {
    public long userId;
    public long timeStamp;
    public long likeId;
}
