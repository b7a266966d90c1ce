package media.album.sdk.core.data;

import android.graphics.Bitmap;

/**
 * Hands a just-taken picture from the camera to the screen that shows it next: the preview or the
 * editor. Pictures are too large for an intent.
 */
public class BitmapCache {
    /**
     * One slot each: a new put replaces the old bitmap, and both stay referenced until clear().
     */
    private static Bitmap previewBitmap;
    private static Bitmap runtimeBitmap;

    public static void putPreviewBitmap(Bitmap bitmap) {
        previewBitmap = bitmap;
    }

    public static Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public static void putRuntimeBitmap(Bitmap bitmap) {
        runtimeBitmap = bitmap;
    }

    public static Bitmap getRuntimeBitmap() {
        return runtimeBitmap;
    }

    public static void clear() {
        previewBitmap = null;
        runtimeBitmap = null;
    }
}
