package com.taobao.mediaplay;

/**
 * The player's screen mode, reported when its full-screen toggle changes it.
 */
public enum MediaPlayScreenType {
    NORMAL,
    /**
     * Reported when the full-screen toggle enters full screen; NORMAL when it leaves.
     */
    LANDSCAPE_FULL_SCREEN
}
