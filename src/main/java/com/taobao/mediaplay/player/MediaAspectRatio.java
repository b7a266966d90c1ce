package com.taobao.mediaplay.player;

/**
 * How the video fills the player: fit inside, crop to cover, or stretch.
 */
public enum MediaAspectRatio {
    DW_FIT_CENTER(0),
    DW_CENTER_CROP(1),
    /**
     * The value 3 is not a gap to close. These values go to the view unchanged, so they must not
     * be renumbered.
     */
    DW_FIT_X_Y(3);

    private final int renderAspectRatio;

    MediaAspectRatio(int renderAspectRatio) {
        this.renderAspectRatio = renderAspectRatio;
    }

    /** The render view's aspect ratio mode for this choice. */
    public int getRenderAspectRatio() {
        return renderAspectRatio;
    }
}
