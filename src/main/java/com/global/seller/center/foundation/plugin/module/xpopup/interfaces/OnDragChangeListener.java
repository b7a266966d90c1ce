package com.global.seller.center.foundation.plugin.module.xpopup.interfaces;

/**
 * Told while a PhotoViewContainer's content is dragged vertically, and when a drag far enough lets go.
 */
public interface OnDragChangeListener {
    void onRelease();

    /**
     * dy is the drag in pixels, scale is the content's scale (1 down to 0.8), and fraction is the
     * drag over the height (0 to 1).
     */
    void onDragChange(int dy, float scale, float fraction);
}
