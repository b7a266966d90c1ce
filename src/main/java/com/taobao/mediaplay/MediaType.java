package com.taobao.mediaplay;

/**
 * What the player plays: a live stream or a recorded video.
 */
public enum MediaType {
    /**
     * setup passes LIVE as player type 0 and any other value as 2. MediaPlayCenter starts with
     * VIDEO.
     */
    LIVE,
    VIDEO
}
