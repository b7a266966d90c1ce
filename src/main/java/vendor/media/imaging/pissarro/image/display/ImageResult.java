package vendor.media.imaging.pissarro.image.display;

import android.graphics.drawable.Drawable;

/**
 * A picture the picker's image loader has loaded.
 */
public class ImageResult {
    /**
     * Kept as passed, null included. There is no check.
     */
    private final Drawable drawable;

    public ImageResult(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
