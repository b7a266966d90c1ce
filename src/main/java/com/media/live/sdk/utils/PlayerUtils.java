package com.media.live.sdk.utils;

import com.taobao.orange.OrangeConfig;

/**
 * Whether closing the small window frees the player or only pauses it (remote switch
 * "tblive"/"releasePlayerOnClose", on by default).
 */
public class PlayerUtils {
    public static boolean shouldReleasePlayer() {
        // Any value other than "true" (case ignored) reads as false, so the switch turns release
        // off.
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig("tblive", "releasePlayerOnClose", "true"));
    }
}
