package shared.core.app.common.infra.kit.utils;

import android.graphics.BitmapFactory;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /** The picture file's width and height (outWidth/outHeight; -1 when unreadable), without decoding pixels. */
    public static BitmapFactory.Options decodeBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds fields are filled. decodeFile returns null here, so the options are
        // returned instead.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }
}
