/*
 * Decodes one picture from a stream and always closes the stream, even when decoding throws; an
 * error while closing is ignored.
 */
package media.album.sdk.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures decoded from a stream (the stream is closed).
 */
public class BitmapUtils {
    public static Bitmap decode(InputStream in) {
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
