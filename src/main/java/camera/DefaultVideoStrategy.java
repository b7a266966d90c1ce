package camera;

import com.taobao.tixel.api.android.camera.VideoStrategy;

/**
 * Allows the camera preview sizes whose longer side is at most the given size.
 */
public class DefaultVideoStrategy implements VideoStrategy {
    private final int maxSize;

    public DefaultVideoStrategy(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean isPreviewSizeAllowed(int width, int height) {
        // Orientation does not matter: 1920x1080 and 1080x1920 both pass when maxSize is 1920.
        return Math.max(width, height) <= maxSize;
    }
}
