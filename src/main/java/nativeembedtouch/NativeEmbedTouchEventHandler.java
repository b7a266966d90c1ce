package nativeembedtouch;

import webembedtouch.WebEmbedTouchEventHandler;

/**
 * The touches on a native embedded widget: it follows the touch points, and a click is reported
 * as a tap at the last one.
 */
public class NativeEmbedTouchEventHandler extends WebEmbedTouchEventHandler {
    private float lastX;
    private float lastY;

    @Override
    public void onTouchDown(float x, float y) {
        super.onTouchDown(x, y);
        // The down point is stored too, so a click with no later point taps where the touch began.
        onTouchPoint(x, y);
    }

    public void onTouchPoint(float x, float y) {
        lastX = x;
        lastY = y;
    }

    /**
     * Taps at the last stored point, which is (0, 0) before any touch.
     */
    public void onWidgetClick() {
        onTap(lastX, lastY);
    }
}
