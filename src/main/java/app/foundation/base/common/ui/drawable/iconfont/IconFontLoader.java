/*
 * Turns icon image data into drawables tied to the caller's resources. fromBytes decodes a byte
 * array, and fromFileName decodes a file on disk or an asset. Both throw IOException rather than
 * returning null when the data is not a decodable image.
 */
package app.foundation.base.common.ui.drawable.iconfont;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the small icons plugin pages name (title bar buttons and the like): from image bytes, or
 * from a file (a path, else an asset of that name).
 */
public class IconFontLoader {
    public static final IconFontLoader INSTANCE = new IconFontLoader();

    public Drawable fromBytes(Context context, byte[] data) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // BitmapFactory answers null for bytes it cannot decode, which becomes an IOException
        // here.
        if (bitmap == null) {
            throw new IOException("not an icon image");
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public Drawable fromFileName(Context context, String fileName) throws IOException {
        if (fileName == null) {
            throw new IOException("no icon name");
        }
        File file = new File(fileName);
        Bitmap bitmap;
        // A name that is not an existing regular file, such as a directory or a relative asset
        // name, falls back to the assets; a missing asset makes open throw IOException to the
        // caller.
        if (file.isFile()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        } else {
            // try-with-resources closes the asset stream even when decoding throws.
            try (InputStream in = context.getAssets().open(fileName)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        }
        if (bitmap == null) {
            throw new IOException("not an icon image: " + fileName);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
