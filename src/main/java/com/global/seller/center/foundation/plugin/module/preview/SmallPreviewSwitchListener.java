/*
 * Callback receiving the position and path of a tapped thumbnail.
 */
package com.global.seller.center.foundation.plugin.module.preview;

public interface SmallPreviewSwitchListener {
    public void switchToImagePath(int position, String path);
}
